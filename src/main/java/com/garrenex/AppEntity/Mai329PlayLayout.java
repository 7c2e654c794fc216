/*
 * Plays one camera node per video cell and lays the cells out page by page. The node list is the
 * source of truth: cell i shows node i, and the per-cell arrays (streams, reported values, stop
 * flags, queued callbacks) share that index. Every start goes through startCanvas and every stop
 * through stopCanvasThen, which runs one stop at a time per cell and holds a start or callbacks
 * until that stop is done. Work posted to the main-looper handler (the poll tick, the delayed
 * stop, relayout) runs on the UI thread. Listeners should be set before nodes are given, so the
 * first reports reach them.
 */
package com.garrenex.AppEntity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrenex.CustomWiget.View.Mai329PageIndicatorView;
import com.garrenex.Utils.PrefsUtil;
import com.garrenex.android.R;
import com.garrenex.fragment.LivePlayFragment;

import java.util.ArrayList;
import java.util.List;

import player.sdk.core.PlayerConfig;

/**
 * The live grid of the live page: up to 16 VideoCanvasView cells, 1/4/9/16 per page, pages switched
 * by a horizontal fling and shown by the page indicator. Cell i plays node i of the node list, whose
 * order matches the fragment's. A tap selects a cell, a double tap toggles one cell per page. Player
 * states are polled every 500 ms and reported through PlayStateCallback. All calls are made on the
 * UI thread.
 */
public class Mai329PlayLayout extends RelativeLayout {

    /**
     * Callbacks that show or hide bars: title and tool bar from setIsLand and toggleBars, and the
     * page indicator from updateIndicator, which asks for it only when there is more than one
     * page.
     */
    public interface ShowListener {
        void onTitleShow(boolean isShow);

        void onToolbarShow(boolean isShow);

        void onIndicatorShow(boolean isShow);
    }

    /**
     * Sizes every per-cell array; setNodes and addPlayNode keep the node list at or below this
     * count.
     */
    public static final int MAX_CANVAS = 16;
    private static final long TICK_MS = 500;
    /**
     * Sentinel for the last reported state: poll reports whenever the player's state differs from
     * the stored value, so storing this forces a report on the next poll.
     */
    private static final int NO_STATE = Integer.MIN_VALUE;

    /**
     * Created once in the constructor and never replaced; the index of a cell is the index of its
     * node in nodeList.
     */
    public VideoCanvasView[] canvasViews = new VideoCanvasView[MAX_CANVAS];
    /**
     * Changed inside this class only by selectByUser, which accepts 0 to MAX_CANVAS - 1; it may
     * point past the end of the node list, so node lookups check the size first.
     */
    public int selectedIndex = 0;

    private final List<Mai329PlayNode> nodeList = new ArrayList<>();
    /** Stream per cell: -1 = the conn params' DevStreamNo. */
    private final int[] streams = new int[MAX_CANVAS];
    /**
     * Last player state reported for each cell, compared by poll.
     */
    private final int[] reportedState = new int[MAX_CANVAS];
    /**
     * Last recording and playing flags seen for each cell; they are tracked for every cell but
     * reported to the listener only for the selected one.
     */
    private final boolean[] reportedRecording = new boolean[MAX_CANVAS];
    private final boolean[] reportedPlaying = new boolean[MAX_CANVAS];
    /**
     * stopping is true while a stop is under way for the cell; startAfterStop records a start
     * asked for during that stop, which the stop's completion then carries out.
     */
    private final boolean[] stopping = new boolean[MAX_CANVAS];
    private final boolean[] startAfterStop = new boolean[MAX_CANVAS];
    /** Cells stopped by scheduleStop, restarted by resumePlay. */
    private final boolean[] resumeOnReturn = new boolean[MAX_CANVAS];
    @SuppressWarnings("unchecked")
    private final List<Runnable>[] afterStop = new List[MAX_CANVAS];

    /**
     * Bound to the main looper, so everything it runs touches the arrays on the UI thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;
    /**
     * Written by each cell's touch listener just before the event reaches the shared gesture
     * detector, so the gesture callbacks know which cell was touched.
     */
    private int touchedIndex;
    private int onePageNum = 4;
    /**
     * The last multi-cell count, restored when a double tap leaves the one-cell view.
     */
    private int multiPageNum = 4;
    private int currentPage = 0;
    /**
     * True while tick is posted; it keeps ensureTick from posting a second loop.
     */
    private boolean ticking;
    /**
     * resumePlay does nothing while this is false; every start path sets it back to true.
     */
    private boolean isRun = true;
    private boolean isLand;
    private boolean barsShown = true;
    private boolean talking;
    /**
     * Push-to-talk is held; a selection change or a stop of the selected cell releases it first.
     */
    private boolean pptDown;
    private int talkChannel = -1;
    /** -1: plain talk (old devices); 0 device, 1 radio, 2 front end. */
    private int talkMode = -1;

    private LivePlayFragment fgPlay;
    private Mai329PageIndicatorView pageIndicatorView;
    private Handler refreshListHandler;
    private TextView titleView;
    private ShowListener showListener;
    private PlayStateCallback stateListener;
    private DualIntListener canvasSelectListener;

    /**
     * Polls, then reposts itself while nodes exist; once the list is empty the loop ends and
     * ensureTick starts it again later.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ticking = false;
            poll();
            if (!nodeList.isEmpty()) {
                ticking = true;
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * Marks each playing cell for resumePlay before stopping it, so only cells that were actually
     * playing come back.
     */
    private final Runnable delayedStop = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < nodeList.size(); i++) {
                if (canvasViews[i].isPlaying()) {
                    resumeOnReturn[i] = true;
                    stopCanvasThen(i, null);
                }
            }
        }
    };

    /**
     * Posted from setIsLand and onSizeChanged, so relayout runs later with the new width and
     * height.
     */
    private final Runnable relayoutRunnable = new Runnable() {
        @Override
        public void run() {
            relayout();
        }
    };

    public Mai329PlayLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds all 16 cells at once and adds them as children; relayout later only moves them and
     * hides those not on the current page. Cell 0 starts highlighted to match selectedIndex 0.
     */
    public Mai329PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on the down event makes the cell's touch listener claim the
                // gesture, so the detector sees the rest of it and can report taps, double taps
                // and flings.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                selectByUser(touchedIndex);
                if (isLand) {
                    toggleBars();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From the one-cell view a double tap goes back to the last multi-cell count;
                // otherwise it shows the touched cell alone. Either way the fragment's radio is
                // set to the new count.
                if (onePageNum == 1) {
                    setOnePageNum(multiPageNum);
                } else {
                    setOnePageOneNum(touchedIndex);
                }
                if (fgPlay != null) {
                    fgPlay.checkPageRadio(onePageNum);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event may be null, in which case no direction can be measured.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // The move must be mostly horizontal and longer than 40 px: dx = -120 with dy = 30
                // is a swipe to the left, which shows the next page; dx = 60 with dy = 80 is
                // ignored.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > 40) {
                    showPage(dx < 0 ? currentPage + 1 : currentPage - 1);
                    return true;
                }
                return false;
            }
        });
        for (int i = 0; i < MAX_CANVAS; i++) {
            final int index = i;
            VideoCanvasView canvas = new VideoCanvasView(0, 0, context, false);
            canvas.setRootTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touchedIndex = index;
                    return gestures.onTouchEvent(event);
                }
            });
            canvasViews[i] = canvas;
            // -1 until a node is given: start then uses the stream in the node's connection
            // params.
            streams[i] = -1;
            reportedState[i] = NO_STATE;
            afterStop[i] = new ArrayList<>();
            addView(canvas.getRoot());
        }
        canvasViews[0].setHighlighted(true);
    }

    // ---- listeners and views given by the live page ----

    public void setFgPlay(LivePlayFragment fgPlay) {
        this.fgPlay = fgPlay;
    }

    /**
     * Pushes the current page count and page to the new view at once.
     */
    public void setPageIndicatorView(Mai329PageIndicatorView view) {
        this.pageIndicatorView = view;
        updateIndicator();
    }

    /**
     * This handler gets an empty message 0 after every change of the node list.
     */
    public void setRefreshListhandler(Handler handler) {
        this.refreshListHandler = handler;
    }

    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void setShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void setStateChangeListener(PlayStateCallback listener) {
        this.stateListener = listener;
    }

    public void setCanvasSelectListener(DualIntListener listener) {
        this.canvasSelectListener = listener;
    }

    public void setIsRun(boolean run) {
        this.isRun = run;
    }

    /** Landscape: a tap then shows or hides the title and tool bars. */
    public void setIsLand(boolean land) {
        // Each orientation change shows both bars again, and the grid is laid out anew for the new
        // size.
        this.isLand = land;
        barsShown = true;
        if (showListener != null) {
            showListener.onTitleShow(true);
            showListener.onToolbarShow(true);
        }
        handler.post(relayoutRunnable);
    }

    // ---- nodes ----

    /** Replaces the node list (cell i gets node i); playNow starts them all. */
    public void initNodeList(Context context, List<Mai329PlayNode> nodes, int streamNo, boolean playNow) {
        setNodes(nodes, false, streamNo);
        if (playNow) {
            playAll();
        }
    }

    /**
     * Sets the nodes (appended to the current ones with append) and starts the first cell;
     * callback.onPlayStart follows once it has started.
     */
    public void startPlayList(Context context, List<Mai329PlayNode> nodes, boolean append, int streamNo,
                              final PlayStartCallback callback) {
        // Cell 0 is selected before it starts, so the tool bar reports refer to it.
        isRun = true;
        setNodes(nodes, append, streamNo);
        if (nodeList.isEmpty()) {
            return;
        }
        selectByUser(0);
        startCanvas(0);
        if (callback != null) {
            // Posted, so the callback runs on the UI thread after this method has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayStart(canvasViews[0]);
                }
            });
        }
    }

    /** Adds a node in the next free cell (a node already shown is only selected) and selects it. */
    public void addPlayNode(Mai329PlayNode node, int streamNo) {
        if (node == null) {
            return;
        }
        giveRoute(node);
        int index = indexOfNode(node);
        if (index < 0) {
            if (nodeList.size() < MAX_CANVAS) {
                nodeList.add(node);
                index = nodeList.size() - 1;
            } else {
                index = selectedIndex;
                nodeList.set(index, node);
            }
        }
        streams[index] = streamNo;
        // Only assigns the node to the cell; playback begins with a later start call.
        canvasViews[index].setPlayNode(node);
        canvasViews[index].setAddButtonVisible(false);
        relayout();
        selectByUser(index);
        notifyListChanged();
        ensureTick();
    }

    public List<Mai329PlayNode> getNodeList() {
        // A copy, so callers cannot change which node a cell plays.
        return new ArrayList<>(nodeList);
    }

    /**
     * Compares cells by node identity against a copy of the old list. Nulls, nodes already present
     * (also repeats within nodes) and nodes beyond 16 are skipped; with append, streamNo applies
     * only to the added nodes. Example: old [A, B, C], new [A, C] without append: cell 0 keeps
     * playing A, cell 1 stops B and gets C, cell 2 is cleared.
     */
    private void setNodes(List<Mai329PlayNode> nodes, boolean append, int streamNo) {
        List<Mai329PlayNode> old = new ArrayList<>(nodeList);
        if (!append) {
            nodeList.clear();
        }
        if (nodes != null) {
            for (Mai329PlayNode node : nodes) {
                if (node != null && nodeList.size() < MAX_CANVAS && indexOfNode(node) < 0) {
                    giveRoute(node);
                    nodeList.add(node);
                    streams[nodeList.size() - 1] = streamNo;
                }
            }
        }
        for (int i = 0; i < MAX_CANVAS; i++) {
            VideoCanvasView canvas = canvasViews[i];
            if (i < nodeList.size()) {
                if (i >= old.size() || old.get(i) != nodeList.get(i)) {
                    // another node in this cell: the old stream stops, playAll starts the new one
                    if (canvas.isPlaying()) {
                        stopCanvasThen(i, null);
                    }
                    reportedState[i] = NO_STATE;
                }
                canvas.setPlayNode(nodeList.get(i));
                canvas.setAddButtonVisible(false);
            } else {
                clearCanvas(i);
            }
        }
        // Keeps the selection on a cell that has a node, or on cell 0 when the list is empty:
        // shrinking from 9 nodes to 4 with cell 6 selected selects cell 0.
        if (selectedIndex >= Math.max(1, nodeList.size())) {
            selectByUser(0);
        }
        relayout();
        notifyListChanged();
        ensureTick();
    }

    /** A cell without a node: stopped, blank, showing the add button. */
    private void clearCanvas(int i) {
        VideoCanvasView canvas = canvasViews[i];
        if (canvas.isPlaying()) {
            stopCanvasThen(i, null);
        }
        canvas.setPlayNode(null);
        canvas.connectParams = null;
        canvas.title = "";
        canvas.setStateText(getContext().getString(R.string.readyeyechar329));
        canvas.setLoadingVisible(false);
        canvas.setRecIndicatorVisible(false);
        canvas.setAddButtonVisible(true);
        canvas.videoView.setImageBitmap(null);
        reportedState[i] = NO_STATE;
        resumeOnReturn[i] = false;
        startAfterStop[i] = false;
        streams[i] = -1;
    }

    /** The media folder of a node (VideoCanvasView needs one): none means the snap folder itself. */
    private static void giveRoute(Mai329PlayNode node) {
        if (node.getRoute() == null) {
            node.setRoute("");
        }
    }

    private int indexOfNode(Mai329PlayNode node) {
        for (int i = 0; i < nodeList.size(); i++) {
            Mai329PlayNode n = nodeList.get(i);
            // A node with a null device id matches only itself.
            if (n == node || (n.getDeviceId() != null && n.getDeviceId().equals(node.getDeviceId()))) {
                return i;
            }
        }
        return -1;
    }

    private void notifyListChanged() {
        if (refreshListHandler != null) {
            refreshListHandler.sendEmptyMessage(0);
        }
    }

    // ---- start / stop ----

    public void playAll() {
        isRun = true;
        for (int i = 0; i < nodeList.size(); i++) {
            if (!canvasViews[i].isPlaying()) {
                startCanvas(i);
            }
        }
    }

    public void playSelected() {
        isRun = true;
        if (selectedIndex < nodeList.size() && !canvasViews[selectedIndex].isPlaying()) {
            startCanvas(selectedIndex);
        }
    }

    public void stopAll() {
        // The pending delayed stop is cancelled and the resume marks are cleared, so a later
        // resumePlay restarts nothing.
        handler.removeCallbacks(delayedStop);
        for (int i = 0; i < nodeList.size(); i++) {
            resumeOnReturn[i] = false;
            stopCanvasThen(i, null);
        }
    }

    /**
     * Starts every cell that is not playing, whether or not a scheduled stop stopped it.
     */
    public void resumeAll() {
        playAll();
    }

    /** Restarts the cells a scheduled stop stopped (not after stopPlayback). */
    public void resumePlay() {
        if (!isRun) {
            return;
        }
        // startCanvas clears each mark, so a cell is resumed once per scheduled stop.
        for (int i = 0; i < nodeList.size(); i++) {
            if (resumeOnReturn[i]) {
                startCanvas(i);
            }
        }
    }

    public void toggleSelectedPlay() {
        if (selectedIndex >= nodeList.size()) {
            return;
        }
        if (canvasViews[selectedIndex].isPlaying()) {
            stopCanvasThen(selectedIndex, null);
        } else {
            isRun = true;
            startCanvas(selectedIndex);
        }
    }

    /** Stops cell index; handler gets a message once it has stopped. */
    public void stopCanvas(int index, final Handler handler) {
        stopCanvasThen(index, new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /** Takes over a cell the live page has restarted itself (VideoCanvasView.startPlayerWithUrl). */
    public void restartCanvas(int index) {
        if (index < 0 || index >= MAX_CANVAS) {
            return;
        }
        isRun = true;
        VideoCanvasView canvas = canvasViews[index];
        // The cell's own stream is stored, so later restarts of this cell use the stream the page
        // picked.
        streams[index] = canvas.getStreamType();
        resumeOnReturn[index] = false;
        canvas.setAddButtonVisible(false);
        canvas.setLoadingVisible(true);
        reportedState[index] = NO_STATE;
        poll();
        ensureTick();
    }

    /** stop: stop every cell after delayMs (restarted by resumePlay); !stop: cancel that. */
    public void scheduleStop(boolean stop, long delayMs) {
        // Any pending stop is cancelled first, so each call restarts the delay: scheduleStop(true,
        // 3000) followed by scheduleStop(false, 0) within three seconds stops nothing.
        handler.removeCallbacks(delayedStop);
        if (stop) {
            handler.postDelayed(delayedStop, delayMs);
        }
    }

    public boolean isPlaying() {
        return canvasViews[selectedIndex].isPlaying();
    }

    /**
     * Does nothing for a cell without a node. During a stop the start is deferred through
     * startAfterStop and carried out by the stop's completion.
     */
    private void startCanvas(int i) {
        if (i >= nodeList.size()) {
            return;
        }
        if (stopping[i]) {
            startAfterStop[i] = true;
            return;
        }
        Mai329PlayNode node = nodeList.get(i);
        VideoCanvasView canvas = canvasViews[i];
        canvas.setPlayNode(node);
        // The scale preference is read on every start, so a change applies to the next stream
        // started.
        canvas.setScreenScale(PrefsUtil.getInt(getContext(), "video_scale", 0) == 1);
        // A negative stream plays the stream from the node's connection params; otherwise the
        // stored stream number is asked for.
        if (streams[i] < 0) {
            canvas.startPreview(node.getName(), node.connecParams, node.getRoute(), false);
        } else {
            canvas.startPlayerWithUrl(node.getName(), node.connecParams, node.getRoute(), streams[i], false);
        }
        canvas.setAddButtonVisible(false);
        canvas.setLoadingVisible(true);
        resumeOnReturn[i] = false;
        reportedState[i] = NO_STATE; // report the new session, even when it is already playing
        poll();
        ensureTick();
    }

    /** Stops cell i on a worker thread (VideoCanvasView.stopThenRun); done runs on the UI thread after. */
    private void stopCanvasThen(final int i, Runnable done) {
        if (i < 0 || i >= MAX_CANVAS) {
            return;
        }
        startAfterStop[i] = false;
        if (done != null) {
            afterStop[i].add(done);
        }
        if (stopping[i]) {
            return;
        }
        // Push-to-talk goes through the selected cell, so it is released before that cell's stream
        // stops.
        if (i == selectedIndex && pptDown) {
            setPPT(false);
        }
        stopping[i] = true;
        canvasViews[i].stopThenRun(new PlayCompleteListener() {
            @Override
            public void onComplete(final VideoCanvasView canvas) {
                // The completion is posted so that the flags, views and callbacks are handled on
                // the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopping[i] = false;
                        canvas.setLoadingVisible(false);
                        canvas.videoView.setImageBitmap(null);
                        poll();
                        // Runs a copy, so a callback that starts another stop queues into the new
                        // stop's list rather than this one.
                        List<Runnable> runs = new ArrayList<>(afterStop[i]);
                        afterStop[i].clear();
                        for (Runnable r : runs) {
                            r.run();
                        }
                        // A start asked for while stopping happens here, after the old stream has
                        // finished stopping.
                        if (startAfterStop[i]) {
                            startAfterStop[i] = false;
                            startCanvas(i);
                        }
                    }
                });
            }
        });
    }

    // ---- pages and selection ----

    /** n cells per page (1, 4, 9 or 16), keeping the selected cell in view. */
    public void setOnePageNum(int n) {
        // Any other count becomes 4. The page is the one holding the selected cell: with cell 10
        // selected, 4 per page gives page 2 and 9 per page gives page 1.
        if (n != 1 && n != 4 && n != 9 && n != 16) {
            n = 4;
        }
        onePageNum = n;
        if (n > 1) {
            multiPageNum = n;
        }
        currentPage = selectedIndex / n;
        relayout();
    }

    /** One cell per page, showing (and selecting) cell index. */
    public void setOnePageOneNum(int index) {
        // Clamped to the cells that have nodes, or to cell 0 when there are none: index 7 with 5
        // nodes shows cell 4. With one cell per page the page number equals the cell index.
        index = Math.max(0, Math.min(index, Math.max(1, nodeList.size()) - 1));
        onePageNum = 1;
        currentPage = index;
        relayout();
        selectByUser(index);
    }

    /**
     * Changes only the highlight; the selection and listeners are untouched.
     */
    public void selectCanvas(int index, boolean selected) {
        if (index >= 0 && index < MAX_CANVAS) {
            canvasViews[index].setHighlighted(selected);
        }
    }

    /**
     * The page follows the cell even when it is already selected. For a new cell the talk state is
     * reset and push-to-talk released; a canvasSelectListener, when set, takes over unhighlighting
     * the old cell.
     */
    private void selectByUser(int index) {
        if (index < 0 || index >= MAX_CANVAS) {
            return;
        }
        int old = selectedIndex;
        if (index / onePageNum != currentPage) {
            currentPage = index / onePageNum;
            relayout();
        }
        if (old == index) {
            return;
        }
        if (pptDown) {
            setPPT(false);
        }
        talking = false;
        talkMode = -1;
        selectedIndex = index;
        selectCanvas(index, true);
        if (canvasSelectListener != null) {
            canvasSelectListener.onChanged(old, index);
        } else {
            selectCanvas(old, false);
        }
        if (stateListener != null) {
            stateListener.onCheckChanged(old, false);
            stateListener.onCheckChanged(index, true);
        }
        if (titleView != null && index < nodeList.size()) {
            titleView.setText(nodeList.get(index).getName());
        }
        reportSelected();
    }

    /**
     * Selects the first cell of the new page: page 2 at 4 per page selects cell 8.
     */
    private void showPage(int page) {
        int pages = pageCount();
        if (page < 0 || page >= pages || page == currentPage) {
            return;
        }
        currentPage = page;
        relayout();
        selectByUser(page * onePageNum);
    }

    private int pageCount() {
        int cells = Math.max(1, nodeList.size());
        // Rounded-up pages for the node count (at least one cell), capped by the pages 16 cells
        // fill: 5 nodes at 4 per page give 2 pages, no nodes give 1, 16 nodes at 9 per page give
        // 2.
        return Math.min((cells + onePageNum - 1) / onePageNum, (MAX_CANVAS + onePageNum - 1) / onePageNum);
    }

    /** Places the cells of the current page in the grid and hides the others. */
    private void relayout() {
        int pages = pageCount();
        // The page is pulled back when nodes or the per-page count shrank under it.
        if (currentPage >= pages) {
            currentPage = pages - 1;
        }
        // A square grid: 1, 2, 3 or 4 columns and the same number of rows.
        int cols = onePageNum == 1 ? 1 : onePageNum == 4 ? 2 : onePageNum == 9 ? 3 : 4;
        int cellWidth = getWidth() / cols;
        int cellHeight = getHeight() / cols;
        int first = currentPage * onePageNum;
        for (int i = 0; i < MAX_CANVAS; i++) {
            VideoCanvasView canvas = canvasViews[i];
            // Example: 4 per page in 1080 x 720 on page 1: cell 6 has pos 2, so column 0 and row
            // 1, size 540 x 360 at margins (0, 360).
            if (i >= first && i < first + onePageNum) {
                int pos = i - first;
                canvas.setSize(cellWidth, cellHeight);
                canvas.setMargins((pos % cols) * cellWidth, (pos / cols) * cellHeight);
                canvas.setVisibility(VISIBLE);
            } else {
                canvas.setVisibility(GONE);
            }
        }
        updateIndicator();
        if (stateListener != null) {
            stateListener.onSizeChanged(selectedIndex, cellHeight);
        }
    }

    private void updateIndicator() {
        int pages = pageCount();
        if (pageIndicatorView != null) {
            pageIndicatorView.setPageCount(pages);
            pageIndicatorView.setCurrentPage(currentPage);
        }
        if (showListener != null) {
            // The indicator is wanted only when there is a page to swipe to.
            showListener.onIndicatorShow(pages > 1);
        }
    }

    private void toggleBars() {
        barsShown = !barsShown;
        if (showListener != null) {
            showListener.onTitleShow(barsShown);
            showListener.onToolbarShow(barsShown);
        }
        // The state listener also learns of the bar change, with the selected cell's index.
        if (stateListener != null) {
            stateListener.onShowChanged(selectedIndex, barsShown);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the cells' layout params change: not inside this layout pass
        handler.post(relayoutRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The poll loop stops on detach, so it is started again here.
        ensureTick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
        ticking = false;
    }

    // ---- states ----

    /** Reports every cell's state and the selected cell's buttons again. */
    public void refreshState() {
        for (int i = 0; i < MAX_CANVAS; i++) {
            reportedState[i] = NO_STATE;
        }
        poll();
        reportSelected();
    }

    private void ensureTick() {
        // With no nodes there is nothing to poll, so no loop is started.
        if (!ticking && !nodeList.isEmpty()) {
            ticking = true;
            handler.postDelayed(tick, TICK_MS);
        }
    }

    /** Compares each cell's player state with the last report and reports the changes. */
    private void poll() {
        for (int i = 0; i < nodeList.size(); i++) {
            VideoCanvasView canvas = canvasViews[i];
            int state = canvas.hasPlayer() ? canvas.player.getPlayState() : PlayerConfig.STATE_READY;
            if (state != reportedState[i]) {
                reportedState[i] = state;
                String text = stateText(state);
                if (state == PlayerConfig.STATE_PLAYING) {
                    // The picture is shown once the player reports playing.
                    canvas.setDisplay(true);
                }
                canvas.setLoadingVisible(state == PlayerConfig.STATE_CONNECTING);
                canvas.setStateText(cellLabel(canvas.title, text));
                if (stateListener != null) {
                    stateListener.onStateChanged(i, state, text, canvas.getStatusText(), canvas.getRootHeight());
                }
            }
            boolean recording = canvas.refreshPlaying();
            if (recording != reportedRecording[i]) {
                reportedRecording[i] = recording;
                if (i == selectedIndex && stateListener != null) {
                    stateListener.onRecordChanged(i, recording);
                }
            }
            boolean playing = canvas.isPlaying();
            if (playing != reportedPlaying[i]) {
                reportedPlaying[i] = playing;
                if (i == selectedIndex && stateListener != null) {
                    stateListener.onPlayChanged(i, playing);
                }
            }
        }
    }

    /** The selected cell's play, sound, record and state for the tool bar. */
    private void reportSelected() {
        if (stateListener == null) {
            return;
        }
        int i = selectedIndex;
        VideoCanvasView canvas = canvasViews[i];
        boolean playing = canvas.isPlaying();
        stateListener.onPlayChanged(i, playing);
        stateListener.onSoundChanged(i, !(playing && canvas.player.isAudioOn()));
        stateListener.onRecordChanged(i, playing && canvas.player.isRecording());
        // A state is reported only for a cell with a node and a player.
        if (i < nodeList.size() && canvas.hasPlayer()) {
            int state = canvas.player.getPlayState();
            stateListener.onStateChanged(i, state, stateText(state), canvas.getStatusText(), canvas.getRootHeight());
        }
    }

    private static String cellLabel(String title, String text) {
        // Two spaces between title and state: "Gate" with "Playing" gives "Gate  Playing"; an
        // empty title leaves just the state.
        return title == null || title.isEmpty() ? text : title + "  " + text;
    }

    /** The texts LivePlayFragment.PlayStateListener maps the same codes to. */
    private String stateText(int state) {
        int res;
        switch (state) {
            case PlayerConfig.STATE_READY:
                res = R.string.readyeyechar329;
                break;
            case PlayerConfig.STATE_CONNECTING:
                res = R.string.eyechar329connecting;
                break;
            case PlayerConfig.STATE_PLAYING:
                res = R.string.playingeyechar329;
                break;
            case PlayerConfig.STATE_STOPPED:
                res = R.string.stopeyechar329;
                break;
            case 10:
                res = R.string.eyechar329buffering;
                break;
            case PlayerConfig.STATE_USER_ERROR:
                res = R.string.usererroeyechar329;
                break;
            case PlayerConfig.STATE_PASSWORD_ERROR:
                res = R.string.eyechar329passworderro;
                break;
            case -111:
                res = R.string.eyechar329NPC_D_MPI_MON_ERROR_REJECT_ACCESS;
                break;
            // Codes not listed here get the connection-failed text.
            default:
                res = R.string.connect_eyechar329fail;
                break;
        }
        return getContext().getString(res);
    }

    /** Bytes received by all cells' players. */
    public long getDataCount() {
        // Adds up all 16 cells, including those without a node.
        long total = 0;
        for (VideoCanvasView canvas : canvasViews) {
            total += canvas.player.getDataCount();
        }
        return total;
    }

    // ---- sound, snapshot, recording, PTZ, stream ----

    public void toggleSound() {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        if (!canvas.isPlaying()) {
            return;
        }
        // Flips the selected cell's audio, and only while it plays; the listener gets the muted
        // flag, so turning sound on reports false.
        boolean on = !canvas.player.isAudioOn();
        canvas.setAudioEnabled(on);
        if (stateListener != null) {
            stateListener.onSoundChanged(selectedIndex, !on);
        }
    }

    /** Sound of the selected cell on or off. */
    public void setIsAudio(boolean audio) {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        if (canvas.isPlaying()) {
            canvas.setAudioEnabled(audio);
        }
        if (stateListener != null) {
            // The listener hears sound off when the cell is not playing, even if audio was asked
            // for.
            stateListener.onSoundChanged(selectedIndex, !(audio && canvas.isPlaying()));
        }
    }

    /** A JPEG of the selected cell's picture into its image folder. */
    public void snapshot() throws Exception {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        // Without a playing stream, a toast takes the place of the snapshot.
        if (!canvas.isPlaying()) {
            ToastHelper.show(getContext(), R.string.noPlayeyechar329);
            return;
        }
        canvas.saveImage();
    }

    /** Starts or stops the selected cell's MP4 recording; returns whether it now records. */
    public boolean toggleRecording() throws Exception {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        if (!canvas.isPlaying()) {
            ToastHelper.show(getContext(), R.string.noPlayeyechar329);
            return false;
        }
        canvas.toggleRecord();
        boolean recording = canvas.player.isRecording();
        // Stored here so the next poll does not report the same change again.
        reportedRecording[selectedIndex] = recording;
        if (stateListener != null) {
            stateListener.onRecordChanged(selectedIndex, recording);
        }
        return recording;
    }

    /** A PTZ key (LivePlayFragment.KEY_*) to the selected camera; KEY_NONE / speed 0 stops. */
    public void sendPtzCommand(byte key, int speed) {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        // Sent only when the cell has a player.
        if (canvas.hasPlayer()) {
            canvas.player.sendPtz(key, speed);
        }
    }

    /** 1 = clear (sub) stream, 0 = high (main) stream of the selected cell. */
    public void setMediaStreamType(int type) {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        if (selectedIndex >= nodeList.size() || !canvas.isPlaying()) {
            return;
        }
        // Stored, so the next start of this cell asks for the same stream.
        streams[selectedIndex] = type;
        canvas.switchCameraChannel(type);
    }

    public int getStreamType() {
        return canvasViews[selectedIndex].getStreamType();
    }

    // ---- talk ----

    /** Talk with an old device (no talk modes): push-to-talk then uses the plain audio channel. */
    public void startTalk() {
        // A negative talk mode makes setPPT use the plain live-stream call.
        talking = true;
        talkMode = -1;
        talkChannel = -1;
    }

    /** Talk on channel with mode 0 device, 1 radio, 2 front end; push-to-talk then uses it. */
    public void startTalkWithMode(int channel, int mode) {
        talking = true;
        talkChannel = channel;
        talkMode = mode;
    }

    /** Push-to-talk pressed / released on the selected cell. */
    public void setPPT(boolean down) {
        VideoCanvasView canvas = canvasViews[selectedIndex];
        // Repeated presses or releases are ignored, and so is a press while the selected cell is
        // not playing; a release still goes through.
        if (down == pptDown || (down && !canvas.isPlaying())) {
            return;
        }
        pptDown = down;
        if (down) {
            talking = true;
        }
        // Without a talk mode the plain audio call is used; otherwise the channel and mode set by
        // startTalkWithMode go along.
        if (talkMode < 0) {
            canvas.startLiveStream(down);
        } else {
            canvas.startPptPlayback(down, talkChannel, talkMode);
        }
    }

    public boolean isTalking() {
        return talking;
    }

    /** false ends the talk session (and a held push-to-talk). */
    public void setTalking(boolean talk) {
        // A held push-to-talk is released before the talk state is cleared, and the talk mode
        // falls back to plain.
        if (!talk && pptDown) {
            setPPT(false);
        }
        talking = talk;
        if (!talk) {
            talkMode = -1;
        }
    }
}
