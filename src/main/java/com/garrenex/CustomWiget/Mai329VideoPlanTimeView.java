/*
 * Turns a schedule into clamped second spans in setSchedule, then measures a default 240dp by 32dp
 * box and paints it in onDraw. Drawing puts the grey bar above a strip kept free for labels. Each
 * span is filled in proportion to its share of the 86400-second day. It then draws 25 hour ticks,
 * longer every sixth hour, with the hour number under each long one. The spans list is the only
 * state setSchedule and onDraw share, and each schedule change calls invalidate so the next draw
 * uses it.
 */
package com.garrenex.CustomWiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrenex.AppEntity.Json.Mai329VideoPlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of a recording plan: a 24-hour bar with the scheduled spans filled in, hour ticks
 * below it and labels every six hours. Span times are seconds since midnight.
 */
public class Mai329VideoPlanTimeView extends View {
    private static final int SECONDS_PER_DAY = 24 * 3600;
    private static final int COLOR_BAR = 0xFFE0E0E0;
    private static final int COLOR_SPAN = 0xFF2A7FD4;
    private static final int COLOR_TICK = 0xFF888888;

    /** {start, end} pairs in seconds of the day. */
    private final List<int[]> spans = new ArrayList<>();
    private final Paint barPaint = new Paint();
    private final Paint spanPaint = new Paint();
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public Mai329VideoPlanTimeView(Context context) {
        this(context, null);
    }

    public Mai329VideoPlanTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(COLOR_BAR);
        spanPaint.setColor(COLOR_SPAN);
        tickPaint.setColor(COLOR_TICK);
        tickPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                context.getResources().getDisplayMetrics()));
    }

    /** Replaces the shown spans with the given schedule (null clears the bar). */
    public void setSchedule(List<Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean> schedule) {
        spans.clear();
        if (schedule != null) {
            for (Mai329VideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean bean : schedule) {
                if (bean == null) {
                    continue;
                }
                // Clamping keeps times in 0..86400, so a span running past midnight, e.g.
                // 82800..90000, is cut to 82800..86400.
                int start = clamp(bean.getStart_time());
                int end = clamp(bean.getEnd_time());
                // Zero-length and reversed spans are dropped, so spans never holds a pair with end
                // <= start.
                if (end > start) {
                    spans.add(new int[]{start, end});
                }
            }
        }
        invalidate();
    }

    private static int clamp(int seconds) {
        return Math.max(0, Math.min(SECONDS_PER_DAY, seconds));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default height 32dp and width 240dp plus padding; resolveSize lets an exact parent size,
        // or a smaller at-most size, win.
        int wantH = (int) (32 * density) + getPaddingTop() + getPaddingBottom();
        int wantW = (int) (240 * density) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float width = right - left;
        if (width <= 0 || bottom <= top) {
            return;
        }
        Paint.FontMetrics fm = tickPaint.getFontMetrics();
        float labelHeight = fm.descent - fm.ascent;
        // Keeps one text line plus 4dp under the bar for ticks and labels; if the view is too
        // short for that, the bar fills the whole height and the label test below skips the
        // numbers.
        float barBottom = bottom - labelHeight - 4 * density;
        if (barBottom <= top) {
            barBottom = bottom;
        }

        canvas.drawRect(left, top, right, barBottom, barPaint);
        for (int[] span : spans) {
            // Example: width 240px, span 21600..43200 gives x0 = left + 60 and x1 = left + 120.
            float x0 = left + width * span[0] / SECONDS_PER_DAY;
            float x1 = left + width * span[1] / SECONDS_PER_DAY;
            // At least 1px wide, so a very short span stays visible.
            canvas.drawRect(x0, top, Math.max(x1, x0 + 1), barBottom, spanPaint);
        }

        float tickLong = 4 * density;
        float tickShort = 2 * density;
        for (int hour = 0; hour <= 24; hour++) {
            float x = left + width * hour / 24f;
            boolean major = hour % 6 == 0;
            canvas.drawLine(x, barBottom, x, barBottom + (major ? tickLong : tickShort), tickPaint);
            if (major && barBottom < bottom) {
                String text = String.valueOf(hour);
                float textW = tickPaint.measureText(text);
                // The label is centred on its tick but held inside left..right, so "0" and "24"
                // are not cut at the edges.
                float tx = Math.max(left, Math.min(right - textW, x - textW / 2f));
                canvas.drawText(text, tx, bottom - fm.descent, tickPaint);
            }
        }
    }
}
