// Replacement for the HappyBubble library's BubbleLayout, written from this project's call sites:
// a FrameLayout drawn as a rounded bubble with a small pointer ("look") on one side.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    /** The side of the bubble the pointer sticks out of. */
    enum Look { LEFT, TOP, RIGHT, BOTTOM }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    private int bubbleColor = Color.WHITE;
    private int shadowColor = 0x66000000;
    private int shadowRadius;
    private int lookLength;
    private int lookWidth;
    private int bubbleRadius;
    private Look look = Look.BOTTOM;
    /** Pointer centre along its side, in px from the left/top edge; -1 = middle of the side. */
    private int lookPosition = -1;

    /**
     * This stub has only this constructor, so the layout cannot be inflated from an XML layout
     * file. HappyBubble's BubbleLayout also has an (Context, AttributeSet) constructor that reads
     * the bubble's attributes from the layout file.
     */
    public BubbleLayout(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        shadowRadius = Math.round(3 * density);
        lookLength = Math.round(12 * density);
        lookWidth = Math.round(14 * density);
        bubbleRadius = Math.round(6 * density);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        // the shadow layer needs software drawing
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setBubbleColor(int color) {
        bubbleColor = color;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        updatePadding();
    }

    public void setLookLength(int length) {
        lookLength = length;
        updatePadding();
    }

    public void setLookWidth(int width) {
        lookWidth = width;
        invalidate();
    }

    public void setBubbleRadius(int radius) {
        bubbleRadius = radius;
        updatePadding();
    }

    void setLook(Look look) {
        this.look = look;
        updatePadding();
    }

    void setLookPosition(int position) {
        lookPosition = position;
        invalidate();
    }

    private int shadowSize() {
        return Color.alpha(shadowColor) == 0 ? 0 : shadowRadius;
    }

    /** Keeps the children inside the bubble body (off the shadow and the pointer). */
    private void updatePadding() {
        int base = shadowSize() + bubbleRadius / 2;
        setPadding(base + (look == Look.LEFT ? lookLength : 0),
                base + (look == Look.TOP ? lookLength : 0),
                base + (look == Look.RIGHT ? lookLength : 0),
                base + (look == Look.BOTTOM ? lookLength : 0));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int shadow = shadowSize();
        rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
        switch (look) {
            case LEFT: rect.left += lookLength; break;
            case TOP: rect.top += lookLength; break;
            case RIGHT: rect.right -= lookLength; break;
            default: rect.bottom -= lookLength; break;
        }
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        path.reset();
        path.addRoundRect(rect, bubbleRadius, bubbleRadius, Path.Direction.CW);

        // pointer: a triangle whose base lies on the chosen side, kept clear of the rounded corners
        float half = lookWidth / 2f;
        boolean horizontalSide = look == Look.TOP || look == Look.BOTTOM;
        float from = (horizontalSide ? rect.left : rect.top) + bubbleRadius + half;
        float to = (horizontalSide ? rect.right : rect.bottom) - bubbleRadius - half;
        float centre = lookPosition < 0 ? (horizontalSide ? rect.centerX() : rect.centerY()) : lookPosition;
        centre = from > to ? (from + to) / 2 : Math.max(from, Math.min(to, centre));
        switch (look) {
            case LEFT:
                path.moveTo(rect.left, centre - half);
                path.lineTo(rect.left - lookLength, centre);
                path.lineTo(rect.left, centre + half);
                break;
            case TOP:
                path.moveTo(centre - half, rect.top);
                path.lineTo(centre, rect.top - lookLength);
                path.lineTo(centre + half, rect.top);
                break;
            case RIGHT:
                path.moveTo(rect.right, centre - half);
                path.lineTo(rect.right + lookLength, centre);
                path.lineTo(rect.right, centre + half);
                break;
            default:
                path.moveTo(centre - half, rect.bottom);
                path.lineTo(centre, rect.bottom + lookLength);
                path.lineTo(centre + half, rect.bottom);
                break;
        }
        path.close();

        paint.setColor(bubbleColor);
        if (shadow > 0) {
            paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        canvas.drawPath(path, paint);
    }
}
