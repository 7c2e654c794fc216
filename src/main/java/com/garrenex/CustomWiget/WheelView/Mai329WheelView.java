/*
 * Touch moves feed pixel deltas to doScroll, which turns the shared scrollOffset into whole-item
 * steps on currentItem and reports each change. On release, a fast swipe starts a Scroller fling,
 * stepped by scrollTick on the main-thread handler every 16ms. A slower release calls justify
 * instead, which animates the leftover offset back to 0 through the same runnable. onDraw paints
 * the rows around currentItem shifted by scrollOffset, fading them with distance from the centre.
 * The public textSize is copied into the paints at each measure and draw.
 */
package com.garrenex.CustomWiget.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: the current item sits in the centre with a few items above and below,
 * the label is drawn after the current item. Dragging or flinging vertically changes the current
 * item (wrapping around when cyclic); every change is reported to the changing listeners.
 */
public class Mai329WheelView extends View {
    /** Items visible above and below the current one. */
    private static final int HALF_VISIBLE = 2;
    /**
     * Delay between animation steps, about one frame at 60 frames per second.
     */
    private static final int FLING_TICK_MS = 16;
    /**
     * Length of the snap-back animation started by justify.
     */
    private static final int JUSTIFY_DURATION_MS = 200;

    private static final int COLOR_CURRENT = 0xFF222222;
    private static final int COLOR_OTHER = 0xFF888888;
    private static final int COLOR_LABEL = 0xFF2A7FD4;
    private static final int COLOR_CENTER_BAR = 0x1F000000;

    /** Text size in pixels; callers write it after setting the adapter. */
    public int textSize;

    private WheelAdapter adapter;
    /**
     * Index into the adapter; the setters and doScroll keep it within 0..count-1 while the adapter
     * has items.
     */
    private int currentItem;
    private boolean isCyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint();

    /** Pixels the items are shifted from their rest position (positive = moved down). */
    private int scrollOffset;
    /**
     * Y of the last touch move consumed; it advances only by the whole pixels passed to doScroll,
     * so fractions carry over to the next move.
     */
    private float lastTouchY;
    private boolean dragging;
    private VelocityTracker velocityTracker;
    private final Scroller scroller;
    /** Drives fling/justify steps (also while the view is not attached). */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scroller position at the previous tick; scrollTick passes only the difference to doScroll,
     * so every fling or justify resets it to 0.
     */
    private int lastScrollerY;
    /**
     * True while the snap-back runs; scrollTick then ignores doScroll returning false and ends by
     * zeroing the offset instead of starting another justify.
     */
    private boolean justifying;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /** One step of a fling or justify animation, repeated until the scroller finishes. */
    private final Runnable scrollTick = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset moves the scroller to the current time and returns false once it
            // has finished.
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            boolean moved = doScroll(delta);
            if (!moved && !justifying) {
                // reached an end of a non-cyclic wheel
                scroller.forceFinished(true);
                more = false;
            }
            // Three endings: keep ticking; finish a justify by zeroing any rounding leftover; or,
            // after a fling, snap the nearest item to the centre.
            if (more && !scroller.isFinished()) {
                handler.postDelayed(this, FLING_TICK_MS);
            } else if (justifying) {
                justifying = false;
                scrollOffset = 0;
                invalidate();
            } else {
                justify();
            }
        }
    };

    public Mai329WheelView(Context context) {
        this(context, null);
    }

    public Mai329WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default 18sp, e.g. 36px at scale 2; because the paints copy it in onMeasure and onDraw,
        // a later write to the public field takes effect at the next measure or draw.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        labelPaint.setColor(COLOR_LABEL);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        barPaint.setColor(COLOR_CENTER_BAR);
        scroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        setClickable(true);
    }

    // ---- API used by the pickers ----

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the items. A current item beyond the new count moves to the last item (listeners are
     * told).
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // Clamps only when the new adapter has items; an empty adapter leaves the index as it was.
        if (count > 0 && currentItem >= count) {
            int old = currentItem;
            currentItem = count - 1;
            notifyChanged(old, currentItem);
        }
        // Any partial drag is dropped so the new items start centred.
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item at index. Out-of-range indexes wrap on a cyclic wheel and are ignored
     * otherwise. Listeners are told when the index changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example with count 12: -1 becomes 11 and 13 becomes 1.
            index = wrap(index, count);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
            invalidate();
        }
    }

    public void setIsCyclic(boolean cyclic) {
        this.isCyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    // ---- internals ----

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy, so a listener can add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        // Java's % keeps the sign of the dividend, so -13 % 12 is -1, which is shifted to 11.
        int r = index % count;
        return r < 0 ? r + count : r;
    }

    private int getItemHeight() {
        // 1.8 text heights per row, e.g. textSize 36 gives 64; never 0, so the divisions in
        // doScroll and onDraw are defined.
        return Math.max(1, (int) (textSize * 1.8f));
    }

    private void applyTextSize() {
        itemPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize);
    }

    /**
     * Moves the items by delta pixels, changing the current item whenever the shift passes half an
     * item. Returns false when a non-cyclic wheel cannot move further that way.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || delta == 0) {
            // Reports that movement is possible whenever there are items, so a zero-delta fling
            // tick does not end the fling.
            return count != 0;
        }
        int itemHeight = getItemHeight();
        int offset = scrollOffset + delta;
        // positive offset (moved down) shows earlier items
        int steps = Math.round((float) offset / itemHeight);
        int target = currentItem - steps;
        boolean moved = true;
        if (isCyclic) {
            target = wrap(target, count);
        } else {
            // At an end the steps are cut to what reaches the first or last item, and the move
            // reports false.
            if (target < 0) {
                steps = currentItem;
                target = 0;
                moved = false;
            } else if (target >= count) {
                steps = currentItem - (count - 1);
                target = count - 1;
                moved = false;
            }
        }
        offset -= steps * itemHeight;
        if (!moved) {
            // no overscroll beyond the first/last item
            offset = 0;
        }
        scrollOffset = offset;
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            notifyChanged(old, target);
        }
        invalidate();
        return moved;
    }

    /** Animates the remaining offset back to 0 so the current item rests in the centre. */
    private void justify() {
        handler.removeCallbacks(scrollTick);
        if (scrollOffset == 0) {
            justifying = false;
            invalidate();
            return;
        }
        justifying = true;
        lastScrollerY = 0;
        // Scrolls by -scrollOffset over 200ms; scrollTick passes the same deltas to doScroll,
        // bringing the offset to about 0.
        scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION_MS);
        handler.postDelayed(scrollTick, FLING_TICK_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or empty wheels fall back to the default View handling.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any fling or snap in progress, so the finger takes over from
                // the current offset.
                handler.removeCallbacks(scrollTick);
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = event.getY();
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from taking the vertical drag away.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Cut to whole pixels because scrollOffset is an int.
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        doScroll(delta);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                // Pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancel never flings; it only snaps back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(velocityY) > minFlingVelocity) {
                    lastScrollerY = 0;
                    justifying = false;
                    // The scroller starts at 0 with very wide bounds, so only doScroll reaching an
                    // end of a non-cyclic wheel cuts a fling short.
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                    handler.postDelayed(scrollTick, FLING_TICK_MS);
                } else {
                    justify();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending ticks; the handler runs on the main looper and would otherwise keep
        // stepping a detached view.
        handler.removeCallbacks(scrollTick);
        super.onDetachedFromWindow();
    }

    private float widestItem() {
        float max = 0;
        int count = getItemsCount();
        for (int i = 0; i < count; i++) {
            String s = adapter.getItem(i);
            if (s != null) {
                max = Math.max(max, itemPaint.measureText(s));
            }
        }
        // When no item text can be measured, it falls back to the adapter's maximum length counted
        // in widths of "0".
        if (max == 0 && adapter != null) {
            max = itemPaint.measureText("0") * adapter.getMaximumLength();
        }
        return max;
    }

    private float labelWidth() {
        if (label == null || label.isEmpty()) {
            return 0;
        }
        // Includes the quarter-textSize gap drawn between the current item and the label.
        return labelPaint.measureText(label) + textSize / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The paints take the current textSize before any text is measured.
        applyTextSize();
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        // Adds one textSize of horizontal slack; the height fits five rows: two above, the current
        // row and two below.
        int wantW = (int) Math.ceil(widestItem() + labelWidth()) + textSize + padH;
        int wantH = getItemHeight() * (HALF_VISIBLE * 2 + 1) + padV;
        setMeasuredDimension(resolveSize(Math.max(wantW, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantH, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        applyTextSize();
        int count = getItemsCount();
        int width = getWidth();
        int height = getHeight();
        int itemHeight = getItemHeight();
        int centerY = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom()) / 2;

        // highlight band behind the current item
        canvas.drawRect(0, centerY - itemHeight / 2f, width, centerY + itemHeight / 2f, barPaint);
        if (count == 0) {
            return;
        }

        float labelW = labelWidth();
        // Items are centred in the width left over after the label, so the current item and the
        // label sit together as a pair.
        float itemsCenterX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - labelW) / 2f;
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Moves the baseline so the text is vertically centred on each row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // Visits one row beyond each side; the fade test below drops any row 2.5 items or more
        // from the centre.
        int range = HALF_VISIBLE + 1;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (isCyclic) {
                index = wrap(index, count);
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // distance runs from 0 at the centre to 1 at 2.5 rows out, so alpha falls from 255
            // towards 51; e.g. a row 64px off with itemHeight 64 has distance 0.4 and alpha 173.
            float distance = Math.abs(y - centerY) / (itemHeight * (HALF_VISIBLE + 0.5f));
            if (distance >= 1f) {
                continue;
            }
            // The current row stays i == 0 even while shifted, so it keeps the bold dark style
            // during a drag.
            boolean current = i == 0;
            itemPaint.setColor(current ? COLOR_CURRENT : COLOR_OTHER);
            itemPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            itemPaint.setAlpha((int) (255 * (1f - distance * 0.8f)));
            float textW = itemPaint.measureText(text);
            canvas.drawText(text, itemsCenterX - textW / 2f, y + baselineShift, itemPaint);
            if (current && labelW > 0) {
                canvas.drawText(label, itemsCenterX + textW / 2f + textSize / 4f, y + baselineShift, labelPaint);
            }
        }
        // Puts the shared item paint back after the per-row colour and alpha changes.
        itemPaint.setAlpha(255);
        itemPaint.setColor(Color.BLACK);
    }
}
