/*
 * Profile screen showing the installed app version, the stored user name and profile picture, and
 * a menu. Each menu item except logout sets a screen type, a title and sometimes a URL on the
 * shared AppData, then navigates to ContainerFromRightAct. The three info pages share type 8003
 * and pick their URL by index from the array model read in initUI, so initUI must have run before
 * those clicks. Logout only opens a confirmation dialog, whose positive button clears the stored
 * login and starts WelcomeAct.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;
import my.renvivex.tvbstarawards.view.login.WelcomeAct;

/**
 * Actually is profile fragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
    private View mRootView;
    private TextView mVersion, mName, mabtApp, mPrivacy, mTnc;
    private ImageView mPics;
    /**
     * %1s is a string with minimum width one, so a versionName of 1.2 gives App Version v1.2.
     */
    private static final String VERSION = "App Version v%1s";
    private static final String TAG = SettingFragment.class.getSimpleName();
    private StringArrayItemsDataModel urls;
    /**
     * Built in onCreateView with memory and disk caching and EXIF orientation honoured; onResume
     * runs later, so it is set before first use.
     */
    private DisplayImageOptions options;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the text views it fills already exist.
        initUI();
    }

    /**
     * Fills the version line and sets the name from index 3 of the stored basic-info array. It
     * also keeps the URL array model that the about, privacy and terms clicks read at indexes 0, 1
     * and 2.
     */
    private void initUI() {
        //app version
        try {
            // Flag 0 asks only for basic package info; if the package is not found, the version
            // text is left as it was.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = packageInfo.versionName;
            mVersion.setText(String.format(VERSION, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //display profile name
        mName.setText(AppPref.getInstance().getUserBasicInfo()[3]);
        //urls
        urls = context.getData().getmArrayObject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Index 2 of the basic-info array is used as the picture URI; loading on each resume shows
        // whatever value is stored at that moment.
        ImageLoader.getInstance().displayImage(AppPref.getInstance().getUserBasicInfo()[2], mPics,options);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_setting, container, false);

        //version
        mVersion = (TextView)mRootView.findViewById(R.id.version);
        //name
        mName = (TextView)mRootView.findViewById(R.id.name);
        mPics = (ImageView)mRootView.findViewById(R.id.profile_pics);

        //menus
        mabtApp = (TextView)mRootView.findViewById(R.id.btn_abt_app);
        mabtApp.setOnClickListener(this);
        mPrivacy = (TextView)mRootView.findViewById(R.id.btn_privacy);
        mPrivacy.setOnClickListener(this);
        mTnc = (TextView)mRootView.findViewById(R.id.btn_tnc);
        mTnc.setOnClickListener(this);
        //change password
        TextView chPass = (TextView)mRootView.findViewById(R.id.btn_ch_password);
        chPass.setOnClickListener(this);
        //logout
        TextView logout = (TextView)mRootView.findViewById(R.id.btn_logout);
        logout.setOnClickListener(this);
        //edit profile
        mRootView.findViewById(R.id.edit_layout).setOnClickListener(this);

        //image options
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        return mRootView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Sub-screen type 8011 is sent for edit profile, 8012 for change password and 8003 for the
        // three web pages. Every case except logout falls through to goToScreen with the updated
        // AppData.
        switch (v.getId()) {
            case R.id.edit_layout://edit profile
                context.getData().setSubHsType(8011);
                context.getData().setTitle(getString(R.string.ch_profile));
                break;
            case R.id.btn_ch_password://go to another screen
                context.getData().setSubHsType(8012);
                context.getData().setTitle(getString(R.string.ch_pass));
                break;
            case R.id.btn_logout://just pop up a dialog, and stay at this page
                showDialog(getString(R.string.c_profile_logout_content));
                return;
            case R.id.btn_abt_app://go to another screen
                context.getData().setSubHsType(8003);
                // About uses index 0 of the URL array, privacy index 1 and terms index 2.
                context.getData().setUrl(urls.getArray()[0]);
                context.getData().setTitle(getString(R.string.abt));
                break;
            case R.id.btn_privacy:
                context.getData().setSubHsType(8003);
                context.getData().setUrl(urls.getArray()[1]);
                // Privacy and terms take their title from the button's own text, while about uses
                // a string resource.
                context.getData().setTitle(mPrivacy.getText().toString());
                break;
            case R.id.btn_tnc:
                context.getData().setSubHsType(8003);
                context.getData().setUrl(urls.getArray()[2]);
                context.getData().setTitle(mTnc.getText().toString());
                break;
            default:break;
        }

        controllerManager.getViewManager().goToScreen(context.getHandler(), ContainerFromRightAct.class, context.getData());
    }

    /**
     * Resets the logged-in flag and overwrites all seven basic-info fields with empty strings. It
     * then starts the welcome screen and finishes the host activity, so pressing back does not
     * return to the profile.
     */
    private void logout (){
        //clear login info in shared preference
        AppPref.getInstance().setLoggedInFlag(false);
        AppPref.getInstance().setUserBasicInfo("", "", "", "", "", "", "");
        //go to start screen
        controllerManager.getViewManager().goToScreen(context.getHandler(), WelcomeAct.class, context.getData());
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        SocialAcctUtil.getInstance().getDetails(getActivity());
        super.onDestroy();
    }

    private void showDialog(String content) {
        // Only the logout message enables logout. Any other content gives a dialog whose positive
        // button just dismisses it.
        boolean isLogout = false;
        if (getString(R.string.c_profile_logout_content).equals(content))
            isLogout = true;

        DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content, -1, !isLogout, getActivity());
        // Copied into a final local so the anonymous listener can read it.
        final boolean loggingOut = isLogout;
        frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
            @Override
            public boolean onNotificationDialogButtonClicked(DefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
                // The dialog is dismissed first, whichever button was pressed.
                frag.dismiss();

                switch (btn) {
                    case Pos:
                        if (loggingOut) {
                            logout();
                        }
                        break;
                    case Neg:
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public void onCancelDialog() {

            }
        });
        frag.show(getActivity().getSupportFragmentManager(), TAG);
    }
}
