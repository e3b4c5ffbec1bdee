package my.renvivex.tvbstarawards.view.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen facts shared by every screen. The splash screen fills them in once through
 * setScreenSize; until then (for example when the process restarts on a later screen) the values
 * come from the system display metrics.
 */
public class ScreenConfig {
    private static final ScreenConfig M_INSTANCE = new ScreenConfig();
    /** Material default action bar height, used when the theme gives none. */
    private static final float DEFAULT_ACT_BAR_DP = 56.0F;

    private int mWidth;
    private int mActBarHeight;
    private boolean mIsTablet;
    private boolean mIsSet = false;

    private ScreenConfig() {
    }

    public static ScreenConfig getInstance() {
        return M_INSTANCE;
    }

    /**
     * Reads the width in pixels, the action bar height of the activity's theme and
     * whether the device is a tablet (smallest width of 600 dp or more).
     */
    public void setScreenSize(Activity act) {
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = metrics.widthPixels;

        Configuration config = act.getResources().getConfiguration();
        mIsTablet = config.smallestScreenWidthDp >= 600;

        TypedArray a = act.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        mActBarHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
        if (mActBarHeight <= 0) {
            mActBarHeight = (int) convertDpToPixel(DEFAULT_ACT_BAR_DP, act);
        }
        mIsSet = true;
    }

    /**
     * Screen width in pixels.
     */
    public int getWidth() {
        return mIsSet ? mWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public boolean IsTablet() {
        return mIsSet ? mIsTablet
                : Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Action bar height in pixels, e.g. 56 dp gives 168 px on a 3x screen.
     */
    public int getActBarHeight() {
        if (mIsSet) {
            return mActBarHeight;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_ACT_BAR_DP,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Converts dp to pixels for the context's screen density, e.g. 26 dp gives 78 px at 480 dpi.
     */
    public float convertDpToPixel(float dp, Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }
}
