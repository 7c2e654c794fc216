// Stand-in for the vendor player / renderer (the native live-view player of the device SDK). play()
// connects to the simulated camera (player.sdk.core.StandInCamera) named by the conn params DevId; the
// camera side renders a computed test picture (channel number, frame counter, a mark at the camera's
// PTZ position) and encodes it to H.264 Annex B with jcodec. The frames run through the project's own
// pipeline com.video.h264 (VideoRecorder with CaptureThread, DataPumpThread, RecordWriter, PlayThread),
// which decodes them into the preview ImageView and writes snapshots (JPEG) and recordings (MP4).
// Talk / audio calls only report their start through the PlayerCallback. No network.
package player.sdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.PlayerCallback;
import com.Player.Source.PlayerEventListener;
import com.Player.Source.RecordStats;
import com.Player.Source.TDateTime;
import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TSourceFrame;
import com.Player.web.request.ConnectInfo;
import com.video.h264.VideoRecorder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class PlayerConfig {
    /** Play states (getPlayState), the codes the live page maps to texts. */
    public static final int STATE_READY = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_FAIL = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_USER_ERROR = -101;
    public static final int STATE_PASSWORD_ERROR = -102;

    /** Play types (getPlayType). */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LIVE = 2;
    public static final int TYPE_PLAYBACK = 10;

    /** TSourceFrame values of the stand-in camera's stream. */
    public static final int ENCODE_H264 = 1;
    public static final int FRAME_KEY = 1;
    public static final int FRAME_INTER = 0;

    /** Stream 0 (main) and 1 (sub) of the stand-in cameras. */
    static final int MAIN_WIDTH = 320, MAIN_HEIGHT = 240;
    static final int SUB_WIDTH = 176, SUB_HEIGHT = 144;
    static final int FPS = 10;

    /** Stand-in for the vendor callbacks VideoRecorder reports to. */
    public interface RecordListener {
        void onRecordResult(boolean ok, String path);
    }

    public interface SnapshotListener {
        void onSnapshotResult(boolean ok, String path, Bitmap bitmap);
    }

    /** A decoder / renderer outside the project's pipeline; the stand-in has none. */
    public interface ExternalSource {
        void startDecoding(PlayerConfig config, VideoRecorder recorder);

        void startPlayback(VideoRecorder recorder);

        void startAudio(PlayerConfig config);
    }

    public static boolean enabled;
    /** false: VideoRecorder hands frames to the muxer with their pts (milliseconds). */
    public static boolean useInnerMuxer = false;

    public boolean autoReconnect;
    public String url;
    public String connParm;
    public TDevNodeInfor devNodeInfo;
    public Context context;

    // recording / snapshot settings read by VideoRecorder
    public String videoDir = "";
    public String filePrefix = "";
    public String recordSuffix = "";
    public String recordName = "";
    public String snapshotDir = "";
    public String snapshotName = "";
    public int timerMode;
    public int playMode;
    public int userCommand;
    public int maxRecordDuration;
    /** Bytes allowed per maxRecordDuration unit (5 units when maxRecordDuration is unset). */
    public long sizePerDuration = 20L * 1024 * 1024;
    public boolean segmentRecording;
    public boolean skipFrames;
    public volatile boolean paused;
    public volatile boolean running;
    public volatile boolean recordActive;
    public volatile RecordStats recordStats;
    public volatile RecordListener recordListener;
    public volatile SnapshotListener snapshotListener;

    // audio: VideoRecorder.connect / waitForStop and PlayThread
    public volatile boolean audioEnabled;
    public volatile boolean audioRunning;
    public volatile boolean audioStopped = true;

    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile VideoRecorder recorder;
    private volatile CameraFeed feed;
    private ImageView view;
    private StandInCamera camera;
    private volatile int state = STATE_READY;
    private volatile int playType = TYPE_NONE;
    private volatile boolean recordRequested;
    private volatile boolean snapshotRequested;
    private volatile boolean displayEnabled = true;
    private volatile boolean busy;
    private boolean liveMode = true;
    private boolean autoStart = true;
    private boolean muted;
    private int fluent;
    /** Stream for the next start: -1 = the conn params' DevStreamNo. */
    private int streamNo = -1;
    // counters
    private volatile long totalBytes;
    private long sessionBytes;
    private long sessionStartMs;
    private long playTimeBaseMs;
    private long playbackStartSec, playbackEndSec;

    public PlayerConfig(Context context) {
        this.context = context;
    }

    // ---- play / stop ----

    /** Connects to the stand-in camera of connParams and starts the pipeline; stream -1 = DevStreamNo. */
    public void play(String connParams, int stream, ImageView view) {
        start(connParams, stream, view, TYPE_LIVE);
    }

    /** The stand-in cameras keep no recordings: playback shows their live picture as type 10. */
    public void playRecords(TDateTime start, TDateTime end, int type) {
        playbackStartSec = seconds(start);
        playbackEndSec = seconds(end);
        start(connParm, streamNo, view, TYPE_PLAYBACK);
    }

    private void start(String connParams, int stream, ImageView view, int type) {
        stop();
        busy = true;
        try {
            VideoRecorder r;
            synchronized (lock) {
                this.connParm = connParams;
                this.url = connParams;
                this.view = view;
                this.paused = false;
                ConnectInfo info = ConnectInfo.changetoConnectInfo(connParams);
                streamNo = stream;
                int streamType = stream >= 0 ? stream : info.DevStreamNo;
                devNodeInfo = new TDevNodeInfor();
                devNodeInfo.streamtype = streamType;
                camera = null;
                StandInCamera found = StandInCamera.find(info.DevId);
                if (found == null) {
                    state = STATE_FAIL;
                    return;
                }
                if (!found.checkLogin(info.DevUserName, null)) {
                    state = STATE_USER_ERROR;
                    return;
                }
                if (!found.checkLogin(info.DevUserName, info.DevUserPwd)) {
                    state = STATE_PASSWORD_ERROR;
                    return;
                }
                camera = found;
                filePrefix = info.DevId + "_" + info.DevChNo + "_";
                boolean main = streamType == 0;
                feed = new CameraFeed(found, info.DevChNo, main ? MAIN_WIDTH : SUB_WIDTH,
                        main ? MAIN_HEIGHT : SUB_HEIGHT, FPS);
                state = STATE_CONNECTING;
                playType = type;
                sessionBytes = 0;
                sessionStartMs = System.currentTimeMillis();
                playTimeBaseMs = sessionStartMs;
                r = new VideoRecorder();
                r.autoStart = autoStart;
                r.setPreview(this, view);
                recorder = r;
                audioStopped = false;
            }
            r.startRecording();
            r.connect();
        } finally {
            busy = false;
        }
    }

    public void stop() {
        VideoRecorder r;
        synchronized (lock) {
            r = recorder;
            recorder = null;
            feed = null;
            playType = TYPE_NONE;
            if (r != null) {
                state = STATE_STOPPED;
            }
            audioEnabled = false;
        }
        if (r != null) {
            busy = true;
            r.stopRecording();
            busy = false;
        }
    }

    public void shutdown() {
        stop();
    }

    /** Restarts the connection with the current conn params and stream. */
    public void resetPlayer() {
        if (connParm != null) {
            start(connParm, streamNo, view, playType == TYPE_PLAYBACK ? TYPE_PLAYBACK : TYPE_LIVE);
        }
    }

    public void pause() {
        paused = true;
    }

    public boolean isStopped() {
        return recorder == null;
    }

    public boolean isBusy() {
        return busy;
    }

    /** One of the STATE_* codes. */
    public int getPlayState() {
        return state;
    }

    public int getPlayType() {
        return recorder == null ? TYPE_NONE : playType;
    }

    /** Switches a running stream to stream i (0 main, 1 sub); 0 = ok, -1 = not playing. */
    public int switchChannel(int i) {
        if (isStopped()) {
            return -1;
        }
        start(connParm, i, view, playType);
        return 0;
    }

    /** The stream used by the next start (resetPlayer). */
    public void setChannel(int stream) {
        streamNo = stream;
    }

    /** The fluency setting (NativeMai329Setting.playFluent); the stand-in streams at a fixed rate. */
    public void setStreamType(int type) {
        fluent = type;
    }

    public void setLiveMode(boolean live) {
        liveMode = live;
    }

    public void setAutoStart(boolean auto) {
        autoStart = auto;
    }

    // ---- frames (CaptureThread) ----

    /**
     * Blocks until the camera's next frame is due and returns it encoded; null once the session
     * of this recorder is over (stopped or replaced by a new play).
     */
    public TSourceFrame readFrame(VideoRecorder session) {
        while (true) {
            CameraFeed f;
            synchronized (lock) {
                if (session != recorder || feed == null) {
                    return null;
                }
                f = feed;
            }
            long wait = f.nextDueMs - System.currentTimeMillis();
            if (paused || wait > 0) {
                try {
                    Thread.sleep(paused ? 50 : Math.min(wait, 50));
                } catch (InterruptedException e) {
                    return null;
                }
                continue;
            }
            TSourceFrame frame = f.encodeNext();
            synchronized (lock) {
                if (session != recorder) {
                    return null;
                }
                totalBytes += frame.iLen;
                sessionBytes += frame.iLen;
                if (state == STATE_CONNECTING) {
                    state = STATE_PLAYING;
                }
            }
            return frame;
        }
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    public void setDisplayEnabled(boolean enabled) {
        displayEnabled = enabled;
    }

    /** Shows the last decoded picture again. */
    public void refreshDisplay() {
        VideoRecorder r = recorder;
        if (r != null && r.writer != null) {
            r.writer.refresh();
        }
    }

    /** The stand-in has no external source: VideoRecorder runs its own threads. */
    public ExternalSource getExternalSource() {
        return null;
    }

    // ---- recording / snapshots (written by VideoRecorder) ----

    public boolean isRecording() {
        return recordRequested;
    }

    /** Off finishes the MP4 at once (VideoRecorder.finishMuxing). */
    public void setRecording(boolean on) {
        recordRequested = on;
        VideoRecorder r = recorder;
        if (!on && r != null) {
            r.finishMuxing();
        }
    }

    public boolean isRecordRequested() {
        return recordRequested;
    }

    public void setRecordState(boolean on) {
        recordRequested = on;
    }

    public void setRecordCallback(final PlayerEventListener listener) {
        if (listener == null) {
            recordListener = null;
            snapshotListener = null;
            return;
        }
        recordListener = new RecordListener() {
            @Override
            public void onRecordResult(boolean ok, String path) {
                listener.onSaveComplete(ok, path);
            }
        };
        snapshotListener = new SnapshotListener() {
            @Override
            public void onSnapshotResult(boolean ok, String path, Bitmap bitmap) {
                listener.onSnapshot(ok, bitmap);
            }
        };
    }

    public void setVideoPath(String dir, String suffix) {
        videoDir = dir;
        recordSuffix = suffix == null ? "" : suffix;
    }

    /** Snapshots go to path with a timestamped name. */
    public void setImagePath(String path) {
        snapshotDir = path;
        snapshotName = "";
    }

    /** The next snapshot goes to dir/name. */
    public void setRecordPath(String dir, String name) {
        snapshotDir = dir;
        snapshotName = name == null ? "" : name;
    }

    public void takeSnapshot() {
        snapshotRequested = true;
    }

    public void captureImage(boolean capture) {
        snapshotRequested = capture;
    }

    public boolean isSnapshotRequested() {
        return snapshotRequested;
    }

    public void setSnapshotRequested(boolean requested) {
        snapshotRequested = requested;
    }

    // ---- audio / talk: the stand-in cameras carry no sound, starting only reports back ----

    public void startAudio(PlayerCallback callback) {
        startAudioChannel(-1, false, callback);
    }

    public void startAudioChannel(int channel, boolean ppt, final PlayerCallback callback) {
        VideoRecorder r = recorder;
        if (r == null) {
            return;
        }
        if (!audioEnabled) {
            audioEnabled = true;
            audioStopped = false;
            r.connect();
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onAudioStarted(0);
                }
            });
        }
    }

    public void stopAudio() {
        audioEnabled = false;
        audioRunning = false;
    }

    public boolean isAudioOn() {
        return audioEnabled;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    // ---- device commands and PTZ ----

    /** Custom function 66051 goes to the camera of the conn params; null when it cannot be reached. */
    public DevResponse sendCommand(int function, byte[] data) {
        StandInCamera c = camera;
        if (c == null) {
            c = StandInCamera.connect(connParm);
        }
        if (c == null || function != DeviceSession.CUSTOM_FUNC_JSON) {
            return null;
        }
        return c.handleCustom(data);
    }

    public void sendPtz(int key, int speed) {
        StandInCamera c = camera;
        if (c != null) {
            c.ptz(key, speed);
        }
    }

    // ---- counters and times ----

    /** Bytes received by this player over all its sessions. */
    public long getDataCount() {
        return totalBytes;
    }

    public int getFps() {
        return state == STATE_PLAYING && recorder != null && !paused ? FPS : 0;
    }

    /** kbit/s of the current session. */
    public int getBitrate() {
        long ms;
        long bytes;
        synchronized (lock) {
            if (recorder == null) {
                return 0;
            }
            ms = System.currentTimeMillis() - sessionStartMs;
            bytes = sessionBytes;
        }
        return ms <= 0 ? 0 : (int) (bytes * 8 / ms);
    }

    public String getExtraInfo() {
        CameraFeed f = feed;
        return f == null ? "" : f.width + "x" + f.height;
    }

    /** The camera's clock (seconds); in playback the position from the start time. 0 when stopped. */
    public long getCurrentTime() {
        if (recorder == null) {
            return 0;
        }
        long now = System.currentTimeMillis();
        if (playType == TYPE_PLAYBACK) {
            return playbackStartSec + (now - sessionStartMs) / 1000;
        }
        return now / 1000;
    }

    /** Milliseconds played since the start or the last resetTime. */
    public long readPlayTime() {
        return recorder == null ? 0 : System.currentTimeMillis() - playTimeBaseMs;
    }

    public void resetTime() {
        playTimeBaseMs = System.currentTimeMillis();
    }

    /** Length of the played range in milliseconds; 0 for live. */
    public long getDuration() {
        return playType == TYPE_PLAYBACK ? (playbackEndSec - playbackStartSec) * 1000 : 0;
    }

    private static long seconds(TDateTime t) {
        if (t == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return c.getTimeInMillis() / 1000;
    }

    // ---- the camera side: test picture -> H.264 ----

    /** Renders the camera's picture and encodes it, one frame per call, at fps frames a second. */
    static final class CameraFeed {
        final StandInCamera camera;
        final int channel, width, height, fps;
        final H264Encoder encoder = H264Encoder.createH264Encoder();
        final Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420);
        final Picture rgb;
        final Picture yuv420;
        final Picture yuv;
        final ByteBuffer out;
        long frameNo;
        long nextDueMs;

        CameraFeed(StandInCamera camera, int channel, int width, int height, int fps) {
            this.camera = camera;
            this.channel = channel;
            this.width = width;
            this.height = height;
            this.fps = fps;
            encoder.setKeyInterval(fps);
            rgb = Picture.create(width, height, ColorSpace.RGB);
            yuv420 = Picture.create(width, height, ColorSpace.YUV420);
            // the encoder takes pictures labelled YUV420J (jcodec's RGB->YUV420J is off by ~8 levels)
            yuv = Picture.createPicture(width, height, yuv420.getData(), ColorSpace.YUV420J);
            out = ByteBuffer.allocate(encoder.estimateBufferSize(yuv));
            nextDueMs = System.currentTimeMillis();
        }

        TSourceFrame encodeNext() {
            TestPicture.draw(rgb.getPlaneData(0), width, height, channel, frameNo, camera.ptzX, camera.ptzY);
            toYuv.transform(rgb, yuv420);
            out.clear();
            VideoEncoder.EncodedFrame ef = encoder.encodeFrame(yuv, out);
            byte[] data = NIOUtils.toArray(ef.getData());
            TSourceFrame frame = new TSourceFrame();
            frame.iData = data;
            frame.iLen = data.length;
            frame.EncodeType = ENCODE_H264;
            frame.Framekind = ef.isKeyFrame() ? FRAME_KEY : FRAME_INTER;
            frame.iVideoFrameRate = fps;
            frame.iPTS = frameNo * 1000 / fps;
            frameNo++;
            // keep the pace; after a stall start again from now instead of bursting
            nextDueMs = Math.max(nextDueMs + 1000 / fps, System.currentTimeMillis() - 1000 / fps);
            return frame;
        }
    }

    /** Draws straight into RGB bytes (value - 128, as jcodec holds them). */
    static final class TestPicture {
        // 3x5 glyphs, rows top to bottom, 3 bits each (4 = left column)
        private static final int[][] DIGITS = {
                {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
                {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};
        private static final int[] C = {7, 4, 4, 4, 7};
        private static final int[] H = {5, 5, 7, 5, 5};
        // background tint per channel
        private static final int[][] TINTS = {
                {40, 90, 160}, {40, 140, 70}, {150, 80, 40}, {120, 50, 140},
                {30, 130, 140}, {140, 130, 40}, {150, 50, 80}, {90, 90, 90}};

        static void draw(byte[] d, int w, int h, int channel, long frameNo, int ptzX, int ptzY) {
            int[] tint = TINTS[Math.abs(channel) % TINTS.length];
            // background: a tinted gradient with a grid fixed to the scene, so the view visibly pans
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sx = x + ptzX, sy = y + ptzY;
                    boolean grid = Math.floorMod(sx, 32) == 0 || Math.floorMod(sy, 32) == 0;
                    int shade = 60 + 100 * y / h;
                    int r = grid ? 200 : tint[0] * shade / 160;
                    int g = grid ? 200 : tint[1] * shade / 160;
                    int b = grid ? 200 : tint[2] * shade / 160;
                    put(d, w, x, y, r, g, b);
                }
            }
            int scale = Math.max(2, w / 88);
            // channel number (1-based) top left
            int cx = 4;
            cx = glyph(d, w, h, C, cx, 4, scale);
            cx = glyph(d, w, h, H, cx, 4, scale);
            text(d, w, h, String.valueOf(channel + 1), cx + scale, 4, scale);
            // frame counter bottom left
            text(d, w, h, String.valueOf(frameNo), 4, h - 4 - 5 * scale, scale);
            // mark at the PTZ position (0,0 = centre): red square with a white border
            int mx = Math.max(6, Math.min(w - 7, w / 2 + ptzX));
            int my = Math.max(6, Math.min(h - 7, h / 2 + ptzY));
            for (int y = my - 6; y <= my + 6; y++) {
                for (int x = mx - 6; x <= mx + 6; x++) {
                    boolean border = Math.abs(x - mx) >= 5 || Math.abs(y - my) >= 5;
                    put(d, w, x, y, 255, border ? 255 : 0, border ? 255 : 0);
                }
            }
        }

        private static int text(byte[] d, int w, int h, String s, int x, int y, int scale) {
            for (int i = 0; i < s.length(); i++) {
                x = glyph(d, w, h, DIGITS[s.charAt(i) - '0'], x, y, scale);
            }
            return x;
        }

        /** Draws one glyph in white; returns the x after it. */
        private static int glyph(byte[] d, int w, int h, int[] rows, int x0, int y0, int scale) {
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((rows[row] & (4 >> col)) == 0) {
                        continue;
                    }
                    for (int yy = 0; yy < scale; yy++) {
                        for (int xx = 0; xx < scale; xx++) {
                            int x = x0 + col * scale + xx, y = y0 + row * scale + yy;
                            if (x < w && y < h) {
                                put(d, w, x, y, 255, 255, 255);
                            }
                        }
                    }
                }
            }
            return x0 + 4 * scale;
        }

        private static void put(byte[] d, int w, int x, int y, int r, int g, int b) {
            int i = 3 * (y * w + x);
            d[i] = (byte) (r - 128);
            d[i + 1] = (byte) (g - 128);
            d[i + 2] = (byte) (b - 128);
        }
    }
}
