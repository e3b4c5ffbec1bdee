/*
 * Hosts a single fragment under a top bar that has a back button and a title, and picks the
 * fragment from the subHsType in the shared app data. On Android versions above LOLLIPOP it pads
 * the bar so its content sits below the status bar.
 */
package my.renvivex.tvbstarawards.view.homescreen.sub.contestant;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.homescreen.sub.vote.VoteFragment;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;

public class SlideFromRightActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = SlideFromRightActivity.class.getSimpleName();
    private TextView title ;
    private View fakeBar,topbar ;

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_container);

        View backBtn = findViewById(R.id.back) ;
        backBtn.setOnClickListener(this);

        topbar = findViewById(R.id.topbar) ;
        fakeBar = findViewById(R.id.fake_statusbar) ;
        title = (TextView) findViewById(R.id.title);

        // The title, back button and top bar are pushed down by the status bar height, and the bar
        // grows to hold it. For example, an action bar of 56 and a status bar of 24 give a bar
        // height of 80, and the fake bar gets 24.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            title.setPadding(0, getStatusBarHeight(), 0, 0);
            backBtn.setPadding(0, getStatusBarHeight(), 0, 0);
            topbar.setPadding(0,getStatusBarHeight(),0,0);
            topbar.getLayoutParams().height = ScreenConfig.getInstance().getActBarHeight() + getStatusBarHeight() ;
            fakeBar.getLayoutParams().height = getStatusBarHeight();
        }

        // Default title; the 8004 case replaces it with the title from the app data.
        title.setText(R.string.comments_board);

        initView();
    }

    private void initView(){
        // subHsType picks the content. 8002 shows comments, as set by ForumFragment before opening
        // this screen. 8004 shows voting with the top bar hidden and the fake status bar visible.
        // Any other value adds no fragment.
        switch (context.getData().getSubHsType()){
            case 8002:{
                addFragment(Fragment.instantiate(this, CommentFragment.class.getName()),R.id.fragment_content,context.getData()) ;
                title.setText(R.string.comments_board);
                break;
            }case 8004:{
                topbar.setVisibility(View.GONE);
                fakeBar.setVisibility(View.VISIBLE);
                title.setText(context.getData().getTitle());
                addFragment(Fragment.instantiate(this, VoteFragment.class.getName()),R.id.fragment_content,context.getData()) ;
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back is the only click handled, and it closes this activity.
        switch (v.getId()){
            case R.id.back:{
                finish();
                break;
            }
        }
    }
}
