/*
 * Splash screen that waits a short delay, asks a server for the latest app version, and then
 * either offers an update or moves on to the home screen. The delayed request and the reply
 * handled in handleMessage share the message code 105. Code 5001, and any check that finds the app
 * up to date or cannot read the reply, ends on the home screen. At creation, Tag Manager is opened
 * and sent an openScreen event, and comScore is told whenever the screen enters or leaves the
 * foreground.
 */
package my.renvivex.tvbstarawards.view.splash;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.ImageView;

import com.comscore.analytics.comScore;
import com.google.tagmanager.Container;
import com.google.tagmanager.ContainerOpener;
import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.dialog.UpdateDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;
import my.renvivex.tvbstarawards.view.util.ScreenConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSplashScreen extends BaseActivity {

	private static final String TAG = AppSplashScreen.class.getSimpleName();
	/**
	 * Delay of 1500 milliseconds before the version request is sent, so the splash image shows for
	 * at least that long.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 1500;
	private ImageView imageView;
	/**
	 * Written from the Tag Manager notifier callback; volatile makes that write visible to any
	 * other thread that reads the field.
	 */
	private volatile Container mContainer;
	private static final String TAG_SERVICE_NAME = "LAUNCH";

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_screen);
        ScreenConfig.getInstance().setScreenSize(this);

        imageView = (ImageView) findViewById(R.id.app_bg_splash);
        imageView.setBackgroundResource(R.drawable.splash);

		// The Handler is created in onCreate on the main thread, so the request is sent from there
		// after the delay; its code 105 matches the first case in handleMessage.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				controllerManager.getMainController().sendRequest(105,"https://203.0.113.10/tvbstarmy/api/version.php",context);
			}
		}, SPLASH_DISPLAY_LENGHT);

		initTagManager();
		startTagService();
    }

	@Override
	public void onDestroy() {
		Log.d(TAG,"onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onExitForeground in onPause, so comScore is told each time this screen gains
		// or loses the foreground.
		comScore.onEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 105:{
				try {
					// msg.obj must be the reply body as a String; a non-JSON body, or a missing
					// success, android or androidlink key, throws JSONException and falls through
					// to the home screen.
					JSONObject newJson = new JSONObject((String)msg.obj);
					if(newJson.getString("success").equalsIgnoreCase("Y")){
						String packageName = getPackageName();
						PackageInfo pinfo;
						pinfo = getPackageManager().getPackageInfo(packageName, 0);
						String currentAppsVersionStr = pinfo.versionName;
						String newAppVersionStr = newJson.getString("android");
						// compared part by part, so 1.0.1 is newer than 1.0
						String[] currentParts = currentAppsVersionStr.split("\\."), newParts = newAppVersionStr.split("\\.");
						// Example: current 1.2 and server 1.10 give parts [1,2] and [1,10]; index
						// 0 compares 1 with 1 for 0, index 1 compares 10 with 2 for 1, so an
						// update is offered; a missing part counts as 0, and a part such as 0-beta
						// throws NumberFormatException.
						int newer = 0;
						for (int i = 0; newer == 0 && i < Math.max(currentParts.length, newParts.length); i++) {
							newer = Integer.compare(i < newParts.length ? Integer.parseInt(newParts[i]) : 0,
									i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0);
						}
						if (newer > 0){
							String url = newJson.getString("androidlink");
							initUpdateDialog(url);
							// This break leaves the switch, so the home-screen step below is
							// skipped and the dialog decides what happens next.
							break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// falls through
			}
			case 5001: { // the version request failed
				//app is up-to-date, or its version could not be checked
				controllerManager.getViewManager().goToScreen(context.getHandler(), HomeScreenAct.class, context.getData());
				finish();
				break;
			}
			default:
					
		}
		// Every code, handled or not, is still passed on to the base class.
		return super.handleMessage(msg);
	}

	/**
	 * Whichever button is pressed, the splash activity finishes; only the images result first
	 * opens url in a viewing app.
	 */
	private void initUpdateDialog(final String url){
		UpdateDialogFragment frag = UpdateDialogFragment.newInstance();
		frag.SetNotificationDialogFragmentListener(new UpdateDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(UpdateDialogFragment.ClickedButton result, DialogFragment self) {
				switch (result){
					case images:{
						// open the update link, then close the splash screen
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						break;
					}
					default:
						break;
				}
				finish();
				return false;
			}

			@Override
			public void onCancelDialog() {

			}
		});
		frag.show(getSupportFragmentManager(),TAG);
	}

	/**
	 * Opens the container without waiting, with PREFER_NON_DEFAULT; the notifier stores it in
	 * mContainer once it is ready.
	 */
	private void initTagManager(){
		TagManager mTagManager = TagManager.getInstance(this);
		ContainerOpener.openContainer(mTagManager, "GTM-XXXXXX",
				ContainerOpener.OpenType.PREFER_NON_DEFAULT, null,
				new ContainerOpener.Notifier() {
					@Override
					public void containerAvailable(Container container) {
						mContainer = container;
					}
				});
	}

	private void startTagService(){
		// Pushes an openScreen event named LAUNCH to the data layer; this push does not read
		// mContainer.
		DataLayer mDataLayer = TagManager.getInstance(this).getDataLayer();
		mDataLayer.push(DataLayer.mapOf("event", "openScreen",
				"screenName",TAG_SERVICE_NAME));
	}
}
