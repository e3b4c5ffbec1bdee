package my.renvivex.tvbstarawards.view.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * Page of an image pager: the image is scaled to the page by the scale type its pager sets.
 */
public class CustomScalableImageView extends ImageView {

    public CustomScalableImageView(Context context) {
        super(context);
    }
}
