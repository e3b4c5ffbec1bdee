package my.renvivex.tvbstarawards.view.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * LinearLayoutManager for the app's lists. It measures its children when the RecyclerView wraps
 * its content (the default auto-measure), so the lists also work inside scrolling parents.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
