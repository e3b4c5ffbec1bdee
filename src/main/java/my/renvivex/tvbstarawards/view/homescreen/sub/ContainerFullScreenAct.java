package my.renvivex.tvbstarawards.view.homescreen.sub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.photos.FullPhotoFragment;

/**
 * Full-screen host: no status bar, action bar or title bar. Type 8010 shows the photo pager,
 * which has its own close button; any other type leaves the screen empty.
 */
public class ContainerFullScreenAct extends BaseActivity {
    private static final String TAG = ContainerFullScreenAct.class.getSimpleName();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_container_from_bottom);

        findViewById(R.id.topbar).setVisibility(View.GONE);

        initView();
    }

    private void initView() {
        switch (context.getData().getSubHsType()) {
            case 8010:{
                Fragment fragment = Fragment.instantiate(this, FullPhotoFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            default:
                break;
        }
    }
}
