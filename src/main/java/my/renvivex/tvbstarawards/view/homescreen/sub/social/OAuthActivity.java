/*
 * Hosts one web-login screen under a custom top bar. onCreate reads the URL, title and screen type
 * from the launching intent's extras into the shared app data. initView then adds
 * OAuthWebViewFragment into the content area when the type is 8006. The back button finishes the
 * activity.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.social;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;

public class OAuthActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = OAuthActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_container);
        View topbar = findViewById(R.id.topbar);
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);

        // The condition is strictly greater than LOLLIPOP, so API 21 itself gets no padding. Above
        // it, the title, back button and bar are each pushed down by the status bar height, and
        // the bar grows by the same amount.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            title.setPadding(0, getStatusBarHeight(), 0, 0);
            backBtn.setPadding(0, getStatusBarHeight(), 0, 0);
            topbar.setPadding(0, getStatusBarHeight(), 0, 0);
            topbar.getLayoutParams().height = ScreenConfig.getInstance().getActBarHeight() + getStatusBarHeight();
        }

        // The launching intent must carry extras with tw_url, screen_title and screen_type; with
        // no extras, data is null and the next line fails.
        Bundle data = getIntent().getExtras();

        context.getData().setUrl(data.getString("tw_url"));

        title.setText(data.getString("screen_title"));

        // getInt returns 0 when screen_type is absent, in which case initView adds no fragment.
        context.getData().setSubHsType(data.getInt("screen_type"));

        initView();
    }

    private void initView() {
        // Only type 8006 adds a fragment; any other type leaves the content area empty under the
        // top bar.
        switch(context.getData().getSubHsType())
        {
            case 8006:
                addFragment(Fragment.instantiate(this, OAuthWebViewFragment.class.getName()), R.id.fragment_content, context.getData());
                break;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }

}
