/*
 * Serves as the signed-in home screen; a user without the logged-in flag is sent to the welcome
 * screen instead. It sets up a toolbar and a side drawer, restarts the stored reminder timers, and
 * then makes two requests in a chain. Reply 104 hides drawer rows and builds the list, then asks
 * for links; reply 107 fills the link table and opens the first row. Drawer taps and the public
 * click methods pass a title, URL or link set to fragments through the shared context data before
 * each fragment swap. Each reminder gets its own Timer that fires 30 minutes early, shows a dialog
 * and deletes the reminder from the helper list and the database.
 */
package my.renvivex.tvbstarawards.view.homescreen;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.datastructure.StringArrayItemsDataModel;
import my.renvivex.tvbstarawards.db.ReminderDBAdapter;
import my.renvivex.tvbstarawards.helper.ReminderTaskHelper;
import my.renvivex.tvbstarawards.helper.SocialAcctUtil;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.dialog.AccountDefaultDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.adapter.MenuAdapter;
import my.renvivex.tvbstarawards.view.homescreen.sub.FormWebViewFrag;
import my.renvivex.tvbstarawards.view.homescreen.sub.SubHSWebViewFrag;
import my.renvivex.tvbstarawards.view.homescreen.sub.artist.ArtistInfoFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.news.NewsFragment;
import my.renvivex.tvbstarawards.view.login.WelcomeAct;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeScreenAct extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the screenName of the Tag Manager "openScreen" event.
     */
    private static final String TAG_SERVICE_NAME = "HOME";

    private static final String TAG = HomeScreenAct.class.getSimpleName();
    
    private DrawerLayout mDrawerLayout;
    
    private ActionBarDrawerToggle mDrawerToggle;
    
    private View leftMenuView;
    
    private ListView mlistView;
    
    private TextView mToolBarTitle;
    
    /**
     * Title resource IDs that reply 104 marked "hide"; initLeftMenu removes each from the drawer
     * list before building the adapter.
     */
    private List<Integer> inactiveMenu = new ArrayList<Integer>();
    
    /**
     * Stays null until a 107 reply with success "Y" arrives; it then holds seven URLs in the order
     * listed in handleMessage. While it is null, performOnClickMenu refuses the rows that read
     * from it.
     */
    private String[] mlinkList;
    
    /**
     * Text shared when the right edge of the toolbar title is tapped; it is null until a 125 reply
     * sets it.
     */
    private String shareMsg;
    
    /**
     * Drawer position that was opened last. Its start value of -1 lets the first call for row 0
     * pass, and tapping the already-open row again does nothing.
     */
    private int defaulSelection = -1;
    
    // timers remove themselves from their own thread
    private Map<String, Timer> timerList = new ConcurrentHashMap<String, Timer>();
    
    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On the redirect path the activity finishes without setting a content view, so none of
        // the views or the drawer toggle below are created.
        if (!AppPref.getInstance().getLoggedInFlag()) {
            controllerManager.getViewManager().goToScreen(context.getHandler(), WelcomeAct.class, context.getData());
            finish();
        } else {
            fbCheckingOnStartup();
            
            /*
             * start google tag service for analytic
             */
            startTagService();

            SocialAcctUtil.getInstance().getDetails(this);

            setContentView(R.layout.homescreen_main);

            Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbarview);
            setSupportActionBar(mToolbar);
            // Clears the built-in title so that only the custom title TextView shows text.
            getSupportActionBar().setTitle(null);

            mToolBarTitle = (TextView) mToolbar.findViewById(R.id.title);
            // Consumes every touch on the title by returning true, but only an ACTION_UP acts.
            mToolBarTitle.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
				        // Counts as a tap on the right-hand drawable when the finger lifts within
				        // the title's right padding area. It then offers shareMsg through the
				        // system chooser as plain text.
				        if (event.getRawX() >= (mToolBarTitle.getRight() - mToolBarTitle.getTotalPaddingRight())) {
				        	Log.d(TAG, "click right drawbale");
				            Intent sendIntent = new Intent();
				            sendIntent.setAction(Intent.ACTION_SEND);
				            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
				            sendIntent.setType("text/plain");
				            startActivity(Intent.createChooser(sendIntent,
											getResources().getText(
													R.string.share_text)));
				        } 
				    }
					return true;
				}
			});
            
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            mToolbar.setNavigationIcon(R.drawable.header_btn_menu);

            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The drawer indicator is disabled, so the toolbar shows the custom menu icon. The
            // navigation click listener must therefore open the drawer itself.
            mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open,
                    R.string.drawer_close);
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDrawerLayout.openDrawer(leftMenuView);
				}
			});
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            
            // Assigned after the click listener is set, which works because the listener only
            // reads leftMenuView when a click happens.
            leftMenuView = findViewById(R.id.leftMenuView);

            // Drawer width is one third of the screen on tablets and two thirds on phones. For
            // example, a 1080 px wide phone gets 1080 * 2 / 3 = 720 px.
            if (ScreenConfig.getInstance().IsTablet()) {
                leftMenuView.getLayoutParams().width = ScreenConfig.getInstance().getWidth() / 3;
            } else {
                leftMenuView.getLayoutParams().width = ScreenConfig.getInstance().getWidth() * 2 / 3;
            }
            
            mlistView = (ListView) findViewById(R.id.list);
            // An unparseable stored date throws out of the loop, so reminders after it are not
            // scheduled on this start.
            try {
                runAllReminderOnStart();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Starts the request chain; the reply comes back through handleMessage with what 104.
            controllerManager.getMainController().sendRequest(104, "https://203.0.113.10/tvbstarmy/api/menu.php", context);

            sendGA();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void startTagService() {
        DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
        mDataLayer.push(DataLayer.mapOf("event", "openScreen", "screenName", TAG_SERVICE_NAME));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each reply body is a JSON string in msg.obj. A missing key throws JSONException, which
        // is only printed, so that step and anything chained after it is skipped.
        switch (msg.what) {
            case 104:
                try {
                    // All nine keys must be present. If any is missing, no menu is built and links
                    // are never requested.
                    JSONObject head = new JSONObject((String) msg.obj);

                    String latestnews = head.getString("latestnews");
                    String pastyearreview = head.getString("pastyearreview");
                    String artist = head.getString("artists");
                    String dramas = head.getString("dramas");
                    String voting = head.getString("voting");
                    String results = head.getString("results");
                    String livechat = head.getString("livechat");
                    String instagram = head.getString("instagram");
                    String settings = head.getString("settings");

                    // The check ignores case, and any value other than "hide" keeps the row.
                    if (latestnews.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.home_text);
                    }

                    if (artist.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.artist_info);
                    }

                    if (settings.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.setting);
                    }

                    if (pastyearreview.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.past_year_review);
                    }

                    if (dramas.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.drama_info);
                    }

                    if (voting.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.vote);
                    }

                    if (results.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.reward_result);
                    }

                    if (livechat.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.live_section);
                    }

                    if (instagram.equalsIgnoreCase("hide")) {
                        inactiveMenu.add(R.string.ins);
                    }

                    initLeftMenu();

                    // Links are requested only after the list exists, because the 107 branch reads
                    // row 0 of mlistView.
                    controllerManager.getMainController().sendRequest(107, "https://203.0.113.10/tvbstarmy/api/links.php",
                            context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case 107:
                try {
                    JSONObject headWeb = new JSONObject((String) msg.obj);
                    String success = headWeb.getString("success");
                    // Only the exact string "Y" fills the table; any other value leaves mlinkList
                    // null.
                    if (success.equals("Y")) {
                        /*
                         * [0] instagram, [1] results, [2] review2013,
                         * [3]review2014, [4] about, [5] privacy, [6] term
                         */
                        mlinkList = new String[7];
                        mlinkList[0] = headWeb.getString("instagramlink");
                        mlinkList[1] = headWeb.getString("resultlink");
                        mlinkList[2] = headWeb.getString("review2013link");
                        mlinkList[3] = headWeb.getString("review2014link");
                        mlinkList[4] = headWeb.getString("aboutlink");
                        mlinkList[5] = headWeb.getString("privacylink");
                        mlinkList[6] = headWeb.getString("termslink");

                        // Opens whichever row is first once hidden rows are removed. Because
                        // defaulSelection is still -1, the guard lets it through.
                        performOnClickMenu(0, (Integer) mlistView.getItemAtPosition(0));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 125: {
                try {
                    JSONObject head = new JSONObject((String) msg.obj);

                    // The share text is the message, a newline, then the hyperlink. HomeFragment
                    // is added into the content area, not swapped in.
                    shareMsg = head.getString("msg") + "\n" + head.getString("hyperlink");
                    addFragment(Fragment.instantiate(this, HomeFragment.class.getName()), R.id.fragment_content,
                            context.getData());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            }
            case 133: {
                try {
                    JSONObject head = new JSONObject((String) msg.obj);

                    // The "60sec-link" URL goes into the shared data that FormWebViewFrag reads
                    // when it replaces the content.
                    String link = head.getString("60sec-link");

                    context.getData().setUrl(link);

                    replaceFragment(Fragment.instantiate(this, FormWebViewFrag.class.getName()), R.id.fragment_content, context.getData(), -1, -1, -1, -1);

                    } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Every code, handled or not, is also passed to the base activity's handler.
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's drawable in step with the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initLeftMenu() {
        // The title and image arrays are paired by index, and their order is the drawer order.
        // Both must keep the same length and alignment.
        Integer[] title = { R.string.home_text, R.string.past_year_review, R.string.artist_info, R.string.drama_info,
                R.string.vote, R.string.reward_result,  R.string.live_section,
                R.string.ins, R.string.setting, };

        Integer[] image = { R.drawable.menu_icon_01, R.drawable.menu_icon_02, R.drawable.menu_icon_03,
                R.drawable.menu_icon_04, R.drawable.menu_icon_05, R.drawable.menu_icon_06, R.drawable.menu_icon_07,
                R.drawable.menu_icon_08, R.drawable.menu_icon_09, };

        // Copied into LinkedLists because Arrays.asList lists are fixed-size and cannot remove
        // items.
        List<Integer> titleList = new LinkedList<Integer>(Arrays.asList(title));
        List<Integer> imageList = new LinkedList<Integer>(Arrays.asList(image));

        // location is an int, so List.remove(int) removes by index. Removing the same index from
        // both lists keeps each title with its icon.
        for (int hideObj : inactiveMenu) {
            int location = titleList.indexOf(hideObj);
            titleList.remove(location);
            imageList.remove(location);
        }

        MenuAdapter adapter = new MenuAdapter(this, titleList, imageList);

        mlistView.setAdapter(adapter);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!inactiveMenu.contains(position)) {
                    performOnClickMenu(position, (Integer) parent.getItemAtPosition(position));
                }

            }
        });

        // Highlights row 0 as the starting selection.
        mlistView.setItemChecked(0, true);
    }

    /**
     * position is the drawer row and name is that row's title resource ID. The switch on the ID
     * picks the fragment class and writes its title, URL or link set into context.getData() before
     * replaceFragment.
     */
    private void performOnClickMenu(int position, int name) {
        // these rows open a link of links.php: until its reply is in they do nothing
        boolean needsLink = name == R.string.past_year_review || name == R.string.reward_result
                || name == R.string.ins || name == R.string.setting;
        // Skips the row that is already open, and skips link rows while mlinkList is null. For
        // example, tapping the results row before reply 107 does nothing, and the drawer does not
        // close.
        if (defaulSelection != position && (mlinkList != null || !needsLink)) {
            mDrawerLayout.closeDrawer(leftMenuView);
            mToolBarTitle.setText(getString(name));

            Log.d(TAG, "position: " + position);

            String fragmentName = "";

            switch (name) {
                case R.string.home_text:
                    fragmentName = HomeFragment.class.getName();
                    context.getData().setTitle(getString(name));
                    break;
                case R.string.past_year_review:
                    fragmentName = PastReviewFrag.class.getName();
                    context.getData().setTitle(getString(name));
                    // The past-year review gets the two review links, indexes 2 and 3.
                    context.getData().setmArrayObject(
                            new StringArrayItemsDataModel(mlinkList[2], mlinkList[3]));
                    break;
                case R.string.drama_info:
                    fragmentName = DramaFragment.class.getName();
                    context.getData().setTitle(getString(name));
                    break;
                case R.string.vote:
                    fragmentName = PollingFragment.class.getName();
                    context.getData().setTitle(getString(name));
                    break;

                case R.string.reward_result:
                    fragmentName = SubHSWebViewFrag.class.getName();
                    context.getData().setTitle(getString(name));
                    context.getData().setUrl(mlinkList[1]);
                    break;

                case R.string.live_section:
                    fragmentName = LiveStreamFragment.class.getName();
                    context.getData().setTitle(getString(name));
                    break;
                case R.string.ins:
                    fragmentName = SubHSWebViewFrag.class.getName();
                    context.getData().setTitle(getString(name));
                    context.getData().setUrl(mlinkList[0]);
                    break;
                case R.string.setting:
                    // The settings row does not set a title, so the shared data keeps whatever
                    // title was set before. It gets the about, privacy and terms links, indexes 4
                    // to 6.
                    context.getData()
                            .setmArrayObject(
                                    new StringArrayItemsDataModel(mlinkList[4], mlinkList[5], mlinkList[6]));
                    fragmentName = SettingFragment.class.getName();
                    break;

                    case R.string.artist_info:
                    fragmentName = ArtistInfoFragment.class.getName();
                    context.getData().setTitle(getString(name));
                    break;

                    default:
                        break;
            }
            // An unknown ID leaves the name empty, so no fragment is swapped, but the selection
            // below is still updated.
            if (!fragmentName.equals("")) {
                replaceFragment(Fragment.instantiate(this, fragmentName), R.id.fragment_content, context.getData(), -1,
                        -1, -1, -1);
            }
            /*
             * update default selection
             */
            defaulSelection = position;
            mlistView.setItemChecked(position, true);

        }

    }

    public void fbCheckingOnStartup() {
        
    }

    /**
     * Opens the news list at the given page without changing the drawer selection or the toolbar
     * title.
     */
    public void clickLatestNews(int page) {
        context.getData().setPageNo(page);
        replaceFragment(Fragment.instantiate(this, NewsFragment.class.getName()), R.id.fragment_content, context.getData(), -1,
                -1, -1, -1);
    }
    
    /**
     * Does nothing until links have arrived. It records 13 as the current selection, so a later
     * tap on row 13 is skipped by performOnClickMenu's guard while other rows pass it.
     */
    private void clickSetting(){
    	if (mlinkList == null) return;
    	defaulSelection = 13;
    	mlistView.setItemChecked(13, true);
    	mToolBarTitle.setText(getString(R.string.setting));
    	context.getData().setmArrayObject(new StringArrayItemsDataModel(mlinkList[4], mlinkList[5], mlinkList[6]));
    	replaceFragment(Fragment.instantiate(this, SettingFragment.class.getName()), R.id.fragment_content, context.getData(), -1,
                -1, -1, -1);
    }

    /**
     * Shows the schedule without touching the drawer selection or the title.
     */
    public void clickSchedule() {
        replaceFragment(Fragment.instantiate(this, ScheduleFragment.class.getName()), R.id.fragment_content, context.getData(), -1,
                -1, -1, -1);
    }
    
    /**
     * Returns true when either social-login flag is set. Otherwise it shows a dialog and returns
     * false; the positive button opens settings and the negative one dismisses the dialog.
     */
    public boolean checkLoggedInAcctHS() {
        if (!AppPref.getInstance().getTwitterLoginFlag()
                && !AppPref.getInstance().getFbLoggedInFlag()) {
            AccountDefaultDialogFragment dialog = AccountDefaultDialogFragment.newInstance(
                    R.string.no_acct_connected, -1, R.string.dlg_ok_btn, this);
            dialog.SetNotificationDialogFragmentListener(new AccountDefaultDialogFragment.NotificationDialogFragmentListener() {

                @Override
                public boolean onNotificationDialogButtonClicked(AccountDefaultDialogFragment.ClickedButton btn,
                        DialogFragment frag) {
                    switch (btn) {
                        case Pos:
                            clickSetting();
                            break;
                        case Neg:
                            frag.dismiss();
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
            dialog.show(getSupportFragmentManager(), TAG);
            return false;
        } else {
            return true;
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private void runAllReminderOnStart() throws ParseException {
        // Loads the stored reminder strings into the helper. The loop walks a copy because past or
        // fired reminders are removed from the helper's list during scheduling.
        ReminderTaskHelper.getInstance().setmInList(ReminderDBAdapter.getInstance().selectReminder());
        for (final String date : new ArrayList<String>(ReminderTaskHelper.getInstance().getmInList())) {
            // Null and empty entries are skipped. The others must match the pattern yyyy-MM-dd
            // HH:mm:ss.
            if (date != null && !date.equals("")) {
                SimpleDateFormat startFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar itemDate = Calendar.getInstance();
                itemDate.setTime(startFormatter.parse(date));
                addTimerRunnable(date, itemDate.getTime());
            }
        }
    }

    /**
     * Add new Alarm Timer with provide time string
     */
    public void addTimerRunnable(final String date, Date reminderDate) {
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        // A reminder whose time has already passed is deleted instead of scheduled.
        if (!handlePassReminder(now, reminderDate, date)) {
            // fire 30 minutes before the reminder time
            Date fireDate = new Date(reminderDate.getTime() - 1800000L);
            final Timer timer = new Timer();
            // Runs on the Timer's own thread. It deletes the reminder from the helper and the
            // database, posts the dialog and the schedule refresh to the UI thread, and stops its
            // own Timer.
            timer.schedule(new TimerTask() {
                @Override
                public synchronized void run() {
                    Log.d(TAG, "date finish: " + date.toString());
                    ReminderTaskHelper.getInstance().removeFromList(date);
                    ReminderDBAdapter.getInstance().removeReminder(date);
                    showTimer();
                    timer.cancel();
                    timerList.remove(date);
                    refreshScheduleList();
                }
            }, fireDate);
            // Timers are keyed by the exact date string, which removeRunnable uses to find them.
            timerList.put(date, timer);
            Log.d(TAG, "date add: " + date.toString());
        }

    }
    
    /**
     * Check whether the reminder has passed and remove it if so
     */
    private boolean handlePassReminder(Date now, Date reminderDate, String reminderTime) {
        // Uses a strict after, so a reminder due exactly now is not treated as passed.
        boolean pass = now.after(reminderDate);
        if (pass) {
            ReminderTaskHelper.getInstance().removeFromList(reminderTime);
            ReminderDBAdapter.getInstance().removeReminder(reminderTime);

        }
        return pass;
    }
    
    /**
     * Reload reminders on schedule UI
     */
    private void refreshScheduleList() {
        // The fragment lookup runs on the UI thread, and it refreshes only when the schedule
        // screen is showing.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
                if (frag instanceof ScheduleFragment) {
                    ((ScheduleFragment) frag).refreshReminder();
                }

            }
        });
    }
    
    /**
     * Cancel the alarm for the given time string
     */
    public void removeRunnable(String date) {
        // Expects a timer registered under this exact string. It cancels the timer and deletes the
        // reminder from the helper list, the database and the map.
        Log.d(TAG, "date cancel: " + date.toString());
        Timer timer = timerList.get(date);
        timer.cancel();
        ReminderTaskHelper.getInstance().removeFromList(date);
        ReminderDBAdapter.getInstance().removeReminder(date);

        timerList.remove(date);
    }
    
    private void showTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be cancelled by back or outside taps; only OK closes it.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenAct.this);
                builder.setMessage(R.string.reminder_content).setTitle(R.string.reminder_title).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        // Stops all pending timers. Reminders that have not fired stay in the database and are
        // rescheduled by runAllReminderOnStart on the next create.
        for (Map.Entry<String, Timer> map : timerList.entrySet()) {
            map.getValue().cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// A web-view fragment's canGoBack result decides whether it handled back; otherwise the
    	// default back behaviour runs.
    	Fragment frag = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    	boolean handled = false;
    	if (frag instanceof SubHSWebViewFrag) {
    		handled = ((SubHSWebViewFrag) frag).canGoBack();
		} else if (frag instanceof FormWebViewFrag) {
			handled = ((FormWebViewFrag) frag).canGoBack();
		}
    	
    	if (!handled) {
			super.onBackPressed();
		}
    }
    
    
    private void sendGA(){
    	// Sets the screen-name parameter on the analytics tracker before sending an app-view hit,
    	// so the hit is recorded for "Home Screen".
    	TVBStartApplication.getGaTracker().set("&cd", "Home Screen");
        TVBStartApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }
}
