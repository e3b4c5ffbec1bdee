package my.renvivex.tvbstarawards.view.homescreen.sub;

/**
 * The "60 seconds" form page HomeScreenAct opens for message 133: the same web page fragment as
 * SubHSWebViewFrag, loading the data's URL, with the same canGoBack for Back presses. Only its
 * tag differs, so both can be registered with the controller manager at once.
 */
public class FormWebViewFrag extends SubHSWebViewFrag {
    private static final String TAG = FormWebViewFrag.class.getSimpleName();

    @Override
    public String getFragmentTag() {
        return TAG;
    }
}
