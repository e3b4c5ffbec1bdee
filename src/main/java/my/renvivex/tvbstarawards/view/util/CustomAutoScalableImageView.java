package my.renvivex.tvbstarawards.view.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width its parent gives and sets its height from the image's aspect
 * ratio, e.g. a 400x300 image in a 1080 px wide view is 810 px tall. Without an image it measures
 * as a plain ImageView.
 */
public class CustomAutoScalableImageView extends ImageView {

    public CustomAutoScalableImageView(Context context) {
        super(context);
    }

    public CustomAutoScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoScalableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
