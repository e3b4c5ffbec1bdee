package my.renvivex.tvbstarawards.view.login;

import android.net.Uri;
import android.support.v4.app.Fragment;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

/**
 * Host of the login (8007) and registration (8008) forms opened from WelcomeAct, titled from the
 * data. The title bar, back button, camera/gallery pick and square crop are ContainerFromRightAct's;
 * here a successful crop goes to SignUpFragment.
 */
public class ContainerWelcomeAct extends ContainerFromRightAct {
    private static final String TAG = ContainerWelcomeAct.class.getSimpleName();

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    protected void initView() {
        Fragment fragment;
        switch (context.getData().getSubHsType()) {
            case 8007:
                fragment = Fragment.instantiate(this, LoginFragment.class.getName());
                break;
            case 8008:
                fragment = Fragment.instantiate(this, SignUpFragment.class.getName());
                break;
            default:
                super.initView();
                return;
        }
        replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
    }

    @Override
    protected void setImageCropped(Fragment frag, Uri image) {
        if (frag instanceof SignUpFragment) {
            ((SignUpFragment) frag).setImageCropped(image);
        }
    }
}
