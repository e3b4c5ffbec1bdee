/*
 * Shows one fragment, chosen by the sub-screen type in the app data from context, under a title
 * bar whose back button closes the activity. onCreate inflates the layout and sets the title from
 * the same data. Only on a first start does it call initView, which maps the type to a fragment
 * and places it in R.id.fragment_content.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.preference.InstagramPref;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.contestant.ProfileFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.livestream.SubLiveStreamFragment;

public class ContainerAct extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ContainerAct.class.getSimpleName();
    private InstagramPref insPref;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_container_from_bottom);

        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        View topbar = findViewById(R.id.topbar);

        TextView title = (TextView)findViewById(R.id.title);
        title.setText(context.getData().getTitle());

        // Runs after setContentView because the fragment is placed into R.id.fragment_content from
        // this layout. A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            initView();
        }
    }

    /**
     * Chooses the fragment by type: 8001 gives ProfileFragment, 8003 SubHSWebViewFrag and 8005
     * SubLiveStreamFragment. Each receives the same data object. Any other type adds nothing, so
     * the content area stays empty under the title bar.
     */
    private void initView() {
        switch (context.getData().getSubHsType()) {
            case 8001:{
                Fragment fragment = Fragment.instantiate(this, ProfileFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8003:{
                Fragment fragment = Fragment.instantiate(this, SubHSWebViewFrag.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            case 8005:{
                Fragment fragment = Fragment.instantiate(this, SubLiveStreamFragment.class.getName());
                replaceFragment(fragment, R.id.fragment_content, context.getData(), -1, -1, -1, -1);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, so this switch handles no other id.
        // finish() ends this activity, and the previous activity on the task comes back.
        switch (v.getId()) {
            case R.id.back:{
                ContainerAct.this.finish();
                break;
            }
            default:
                break;
        }
    }
}
