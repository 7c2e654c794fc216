/*
 * Keeps a page count of at least 1 and a current page held in 0..pageCount-1; both setters
 * invalidate so the dots redraw. onMeasure sizes a row of 6dp dots spaced 8dp apart. onDraw
 * centres that row horizontally in the view and paints the current dot white and the rest grey.
 */
package com.garrenex.CustomWiget.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the live grid: one dot per page, the current page drawn brighter. Nothing is
 * drawn for a single page. Driven by Mai329PlayLayout.
 */
public class Mai329PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private int pageCount = 1;
    private int currentPage = 0;

    public Mai329PageIndicatorView(Context context) {
        this(context, null);
    }

    public Mai329PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setPageCount(int count) {
        // Zero or negative counts become 1; shrinking the count pulls the current page back to the
        // last page left.
        pageCount = Math.max(1, count);
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: three pages give 3 * 12 + 2 * 16 = 68px plus padding.
        int wanted = (int) (pageCount * 2 * radius + (pageCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 1) {
            return;
        }
        float total = pageCount * 2 * radius + (pageCount - 1) * gap;
        // Left edge of the centred row plus one radius, which is the first dot's centre.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
