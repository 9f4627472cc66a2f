// Stand-in for the bubbleview library (com.cpiz.android.bubbleview): a RelativeLayout drawn as a filled rounded bubble with an arrow on one side; the arrow side gets extra padding so children stay inside the bubble.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class BubbleRelativeLayout extends RelativeLayout implements BubbleStyle {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final int[] location = new int[2];
    private final int[] targetLocation = new int[2];

    private ArrowDirection arrowDirection = ArrowDirection.None;
    private View arrowTo;
    private float arrowWidth;
    private float arrowHeight;
    private float cornerRadius;

    private final int basePaddingLeft;
    private final int basePaddingTop;
    private final int basePaddingRight;
    private final int basePaddingBottom;

    public BubbleRelativeLayout(Context context) {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // The bubble's look is fixed in code here and the attrs are not read for it. The library
        // reads the arrow direction, corner radius and fill color from bb_ XML attributes.
        float density = context.getResources().getDisplayMetrics().density;
        arrowWidth = 12 * density;
        arrowHeight = 6 * density;
        cornerRadius = 4 * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC000000);
        basePaddingLeft = getPaddingLeft();
        basePaddingTop = getPaddingTop();
        basePaddingRight = getPaddingRight();
        basePaddingBottom = getPaddingBottom();
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction == null ? ArrowDirection.None : direction;
        updatePadding();
    }

    @Override
    public void setArrowTo(View targetView) {
        arrowTo = targetView;
        invalidate();
    }

    @Override
    public void setArrowWidth(float width) {
        arrowWidth = width;
        invalidate();
    }

    @Override
    public void setArrowHeight(float height) {
        arrowHeight = height;
        updatePadding();
    }

    @Override
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    public void setFillColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    private void updatePadding() {
        int extra = (int) arrowHeight;
        super.setPadding(basePaddingLeft + (arrowDirection == ArrowDirection.Left ? extra : 0),
                basePaddingTop + (arrowDirection == ArrowDirection.Up ? extra : 0),
                basePaddingRight + (arrowDirection == ArrowDirection.Right ? extra : 0),
                basePaddingBottom + (arrowDirection == ArrowDirection.Down ? extra : 0));
        invalidate();
    }

    /**
     * Where along its side the arrow sits: under the target view's centre when one is set and
     * attached, else the middle; kept clear of the rounded corners.
     */
    private float arrowCenter(boolean horizontalSide, float length) {
        float center = length / 2;
        if (arrowTo != null && arrowTo.isAttachedToWindow() && isAttachedToWindow()) {
            getLocationOnScreen(location);
            arrowTo.getLocationOnScreen(targetLocation);
            center = horizontalSide
                    ? targetLocation[0] + arrowTo.getWidth() / 2f - location[0]
                    : targetLocation[1] + arrowTo.getHeight() / 2f - location[1];
        }
        float min = cornerRadius + arrowWidth / 2;
        float max = length - cornerRadius - arrowWidth / 2;
        return min > max ? length / 2 : Math.max(min, Math.min(max, center));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        rect.set(arrowDirection == ArrowDirection.Left ? arrowHeight : 0,
                arrowDirection == ArrowDirection.Up ? arrowHeight : 0,
                w - (arrowDirection == ArrowDirection.Right ? arrowHeight : 0),
                h - (arrowDirection == ArrowDirection.Down ? arrowHeight : 0));
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        float half = arrowWidth / 2;
        switch (arrowDirection) {
            case Up: {
                float x = arrowCenter(true, w);
                path.moveTo(x - half, rect.top);
                path.lineTo(x, 0);
                path.lineTo(x + half, rect.top);
                path.close();
                break;
            }
            case Down: {
                float x = arrowCenter(true, w);
                path.moveTo(x - half, rect.bottom);
                path.lineTo(x, h);
                path.lineTo(x + half, rect.bottom);
                path.close();
                break;
            }
            case Left: {
                float y = arrowCenter(false, h);
                path.moveTo(rect.left, y - half);
                path.lineTo(0, y);
                path.lineTo(rect.left, y + half);
                path.close();
                break;
            }
            case Right: {
                float y = arrowCenter(false, h);
                path.moveTo(rect.right, y - half);
                path.lineTo(w, y);
                path.lineTo(rect.right, y + half);
                path.close();
                break;
            }
            default:
                break;
        }
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
