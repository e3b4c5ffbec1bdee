/*
 * Gives every item the same pixel offset on each chosen side, whatever its position. Where two
 * neighbouring items both have their facing sides on, the gap between them is twice the space.
 */
package my.renvivex.tvbstarawards.view.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds the same spacing, in pixels, on the chosen sides of every item.
 */
public class SpacingItemDecorator extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mLeft;
    private final boolean mTop;
    private final boolean mRight;
    private final boolean mBottom;

    public SpacingItemDecorator(int spacePx, boolean left, boolean top, boolean right, boolean bottom) {
        mSpace = spacePx;
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side is set, on or off; e.g. spacePx 8 with only left and bottom on gives left 8,
        // top 0, right 0, bottom 8.
        outRect.left = mLeft ? mSpace : 0;
        outRect.top = mTop ? mSpace : 0;
        outRect.right = mRight ? mSpace : 0;
        outRect.bottom = mBottom ? mSpace : 0;
    }
}
