// Stand-in for the bubbleview library (com.cpiz.android.bubbleview): the look of a bubble (fill, corners, arrow) that a bubble layout draws.
package com.cpiz.android.bubbleview;

import android.view.View;

/**
 * This stub has only setters. The library's interface also has getters and settings for the border
 * and the arrow's position.
 */
public interface BubbleStyle {

    enum ArrowDirection {
        None,
        Left,
        Up,
        Right,
        Down
    }

    /** Which side the arrow sticks out of; Up means the arrow points up at a view above. */
    void setArrowDirection(ArrowDirection direction);

    /** The arrow points at the centre of this view (null: the middle of the bubble's side). */
    void setArrowTo(View targetView);

    void setArrowWidth(float width);

    void setArrowHeight(float height);

    void setCornerRadius(float radius);

    void setFillColor(int color);
}
