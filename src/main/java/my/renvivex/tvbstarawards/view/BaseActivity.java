/*
 * Base for the app's activities: it turns numbered Handler messages into screen actions and gives
 * subclasses helpers for fragments, dialogs and connectivity checks. On creation it copies any
 * AppData carried in the launching intent into its ActivityContext and registers that context with
 * the application's controller manager under getTag(), and onDestroy unregisters it. Other code,
 * such as ViewManager, posts messages 401 to 406 to the context's Handler, and handleMessage
 * carries them out on the activity. AppData passes between screens and fragments as an AppParcel
 * stored in a Bundle under the AppParcel class's simple name, the key both setDataToBundle and
 * onCreate use.
 */
package my.renvivex.tvbstarawards.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.controller.IControllerManager;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.preference.InstagramPref;
import my.renvivex.tvbstarawards.view.dialog.AccountDefaultDialogFragment;
import my.renvivex.tvbstarawards.view.dialog.NotificationDialogFragment;

public abstract class BaseActivity extends AppCompatActivity implements
		Handler.Callback {

	/**
	 * Used as the fragment-manager tag when the account dialog is shown.
	 */
	private static final String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * Fetched from the application in onCreate and null before that, so onDestroy relies on
	 * onCreate having run.
	 */
	protected IControllerManager controllerManager = null;
	/**
	 * Holds the dialog currently shown, or null; closeProgress resets it to null so a later
	 * message 404 can show a new one.
	 */
	protected ProgressDialog progDialog = null;
	/**
	 * Created by the first toast message and reused afterwards, so each new toast swaps the view
	 * of the same Toast object.
	 */
	protected Toast toast = null;

	/**
	 * Kinds of notification passed to startNotify; checkDataorWifiConnected uses INTERNET.
	 */
	protected enum EActivityAction {
		EXIT,
		INTERNET
	}

	/**
	 * getTag() runs here during construction, before a subclass's own fields are initialised, so
	 * only a tag that does not depend on them reaches the context. The Handler uses this activity
	 * as its callback, so messages sent to it land in handleMessage on the thread that built the
	 * activity.
	 */
	protected ActivityContext context = new ActivityContext(this.getTag(),
			new Handler(this));

	@Override
	public boolean handleMessage(Message msg) {
		// Unknown codes return false, leaving the message to the Handler's own handleMessage.
		boolean handled = true;

		switch (msg.what) {
		case 401: { // quit to the home screen
			Intent setIntent = new Intent(Intent.ACTION_MAIN);
			setIntent.addCategory(Intent.CATEGORY_HOME);
			setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(setIntent);
			break;
		}
		case 402: { // destroy this activity
			finish();
			break;
		}
		case 403: { // start the activity class held in msg.obj
			// msg.obj must be a Class; goToScreen puts the target activity class there.
			Intent setIntent = new Intent(getContext(), (Class<?>) msg.obj);
			// getData() yields an empty Bundle when nothing was attached, hence an emptiness test
			// rather than a null test before copying extras.
			Bundle b = msg.getData();
			if (!b.isEmpty()) {
				setIntent.putExtras(b);
			}
			startActivity(setIntent);
			break;
		}
		case 404: { // show the progress dialog
			// Skipped while a dialog is already showing, so repeated requests don't stack dialogs;
			// msg.obj is the Boolean cancel flag set by displayProgressBar.
			if (progDialog == null || !progDialog.isShowing()) {
				showProgress((Boolean) msg.obj);
			}
			break;
		}
		case 405: { // close the progress dialog
			closeProgress();
			break;
		}

		case 406: { // show a custom toast
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// The toast_root view is passed only to supply layout params; attachToRoot is false,
			// so the inflated view stays detached.
			View view = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_root), false);
			
			ImageView image = (ImageView) view.findViewById(R.id.toast_image);
			TextView text = (TextView) view.findViewById(R.id.toast_text);

			// Text comes from msg.obj when present, else from arg1 as a string resource unless it
			// is -1; arg2 is an image resource unless -1. For example displayMessage(h, "Saved",
			// -1) sets only the text and leaves the layout's default image.
			if(msg.obj != null) {
				text.setText(msg.obj.toString());
			}
			else if(msg.arg1 != -1) {
				text.setText(msg.arg1);
			}
			
			if(msg.arg2 != -1) {
				image.setImageResource(msg.arg2);
			}
			
			// Gravity and duration are set once, on creation; later toasts keep them.
			if(toast == null) {
				toast = new Toast(this.getContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			
			toast.setView(view);
			toast.show();
			break;
		}
		default:
			handled = false;
			break;
		}

		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras built by goToScreen or setDataToBundle carry the AppParcel under its class's
		// simple name; without one the context keeps its initial empty AppData.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && !bundle.isEmpty()) {
			AppParcel dataparcel = (AppParcel) bundle
					.getParcelable(AppParcel.class.getSimpleName());
			if (dataparcel != null) {
				context.setData(dataparcel.getValue());
			}
		}
		// checkSocialAcctLogin reads insPref, so it only works after this line has run.
		insPref = new InstagramPref(this);
		this.controllerManager = ((TVBStartApplication) getApplicationContext())
				.getControllerManager();
		// Registration lets controllers find this screen's Handler by its tag.
		this.controllerManager.addActivityContext(this.getTag(), this.context);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any visible dialog before the window goes away, then unregisters so no further
		// commands are routed to this activity.
		closeProgress();
		this.controllerManager.removeActivityContext(this.getTag());
		super.onDestroy();
	}

	public abstract String getTag();

	protected Context getContext() {
		// An activity embedded in a parent uses the parent as the context for dialogs and toasts.
		return (!isTaskRoot() && isChild()) ? getParent() : this;
	}

	// ===================Loading dialog===================
	private void showProgress(boolean isCancel) {
		// A fresh dialog each time; the previous reference is simply replaced.
		progDialog = new ProgressDialog(getContext());
		progDialog.setCancelable(isCancel);
		progDialog.setMessage(getString(R.string.loading_message));
		progDialog.show();
	}

	private void closeProgress() {
		if (progDialog != null) {
			progDialog.dismiss();
			progDialog = null;
		}
	}

	// ===================Loading dialog===================

	// ===================Fragment Region===================

	public void addFragment(Fragment fragment, int layoutId, AppData appdata) {
		// A null appdata gives the fragment null arguments.
		Bundle bundle = setDataToBundle(appdata);
		fragment.setArguments(bundle);

		android.support.v4.app.FragmentTransaction transaFrag = getSupportFragmentManager()
				.beginTransaction();
		// Not added to the back stack, so Back does not undo this add.
		transaFrag.add(layoutId, fragment).commit();
	}

	/**
	 * Only attaches arguments; the caller, such as a pager adapter, is the one that places the
	 * fragment.
	 */
	public Fragment addFragmentForPager(Fragment fragment, AppData appdata) {
		Bundle bundle = setDataToBundle(appdata);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void addFragmentWithPush(Fragment fragment, int layoutId,
			AppData appdata) {
		Bundle bundle = setDataToBundle(appdata);
		fragment.setArguments(bundle);

		android.support.v4.app.FragmentTransaction transaFrag = getSupportFragmentManager()
				.beginTransaction();
		// The back-stack entry is unnamed, so popDesiredFragment cannot target it by name.
		transaFrag.add(layoutId, fragment).addToBackStack(null).commit();
	}

	public void replaceFragment(Fragment fragment, int layoutId,
			AppData appdata, int animPush, int animPull, int popAnimPush,
			int popAnimPull) {
		Bundle bundle = setDataToBundle(appdata);
		fragment.setArguments(bundle);

		android.support.v4.app.FragmentTransaction transaFrag = getSupportFragmentManager()
				.beginTransaction();
		// animPush -1 means no animations; popAnimPush -1 means enter and exit animations without
		// pop animations. For example (R.anim.a, R.anim.b, -1, -1) takes the two-argument
		// setCustomAnimations branch.
		if (animPush == -1) {
			transaFrag.replace(layoutId, fragment).commit();
		} else {
			if (popAnimPush != -1) {
				transaFrag.setCustomAnimations(animPush, animPull, popAnimPush,
						popAnimPull).replace(layoutId, fragment).commit();
			} else {
				transaFrag.setCustomAnimations(animPush, animPull)
						.replace(layoutId, fragment).commit();
			}
		}
	}

	public void replaceFragmentWithPush(Fragment fragment, int layoutId,
			AppData appdata, int animPush, int animPull, int popAnimPush,
			int popAnimPull) {
		Bundle bundle = setDataToBundle(appdata);
		fragment.setArguments(bundle);

		android.support.v4.app.FragmentTransaction transaFrag = getSupportFragmentManager()
				.beginTransaction();
		// Every path adds a back-stack entry. animPush -1 means no animations.
		if (animPush == -1) {
			transaFrag.replace(layoutId, fragment).addToBackStack(null).commit();
		} else {
			if (popAnimPush != -1) {
				transaFrag.setCustomAnimations(animPush, animPull, popAnimPush,
						popAnimPull).replace(layoutId, fragment)
						.addToBackStack(null).commit();
			} else {
				transaFrag.setCustomAnimations(animPush, animPull)
						.replace(layoutId, fragment).addToBackStack(null)
						.commit();
			}
		}
	}

	public void popDesiredFragment(String name) {
		// Pops entries from the top down to and including the newest one named name; nothing is
		// popped if no entry has that name.
		getSupportFragmentManager().popBackStack(name,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	// ===================Fragment Region===================
	
	
	public Bundle setDataToBundle(AppData appdata) {
		// Returns null for null input; otherwise wraps appdata in an AppParcel under the key that
		// onCreate and BaseFragment read back.
		Bundle bundle = null;
		if (appdata != null) {
			bundle = new Bundle();
			AppParcel infoparcel = new AppParcel();
			infoparcel.setValue(appdata);
			bundle.putParcelable(AppParcel.class.getSimpleName(), infoparcel);
		}
		return bundle;
	}

	public AppData getAppData() {
		return context.getData();
	}
	
	/**
	 * Set customized layout to Action Bar
	 * 
	 * @param context
	 *            - Activity whose action bar is customized
	 * @param layoutId
	 *            - Customized Layout Resouce ID
	 * 
	 * @return The actionbar View
	 */
	protected View setCustomActionBar(Context context, int layoutId) {
		ActionBar.LayoutParams mParams;
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Centre gravity places the custom view in the middle of the bar. The context must be an
		// AppCompatActivity with a support action bar, and setDisplayOptions with only
		// DISPLAY_SHOW_CUSTOM turns the other display flags, such as the title, off.
		mParams = new ActionBar.LayoutParams(Gravity.CENTER);
		// Inflated without a parent, so the centred mParams supply its layout params.
		View actionbar = mInflater.inflate(layoutId, null);
		((AppCompatActivity) context).getSupportActionBar().setCustomView(actionbar, mParams);
		((AppCompatActivity) context).getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		return actionbar;
	}
	
	public void changeScreenWithResults(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		// With CLEAR_TOP, if cls is already in the task, the activities above it are finished and
		// it receives this intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Check if either data or wifi connection is enabled
	 * 
	 * @param listener
	 *            - Custom dialog listener
	 * 
	 * @return Status for existing connection
	 */
	public boolean checkDataorWifiConnected(
			NotificationDialogFragment.NotificationDialogFragmentListener listener) {
		// A device without telephony has no mobile data, so there Wi-Fi alone decides.
		boolean isDataConnected = false, isWifiConnected = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
			isDataConnected = cm.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		}
		isWifiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		// With neither network up, shows a dialog with the no-internet message, no title or left
		// button (-1) and OK as the right button, then reports false.
		if (!isDataConnected && !isWifiConnected) {
			startNotify(EActivityAction.INTERNET, R.string.warning_no_internet,
					-1, -1, android.R.string.ok, this, listener);
			return false;
		}
		return true;
	}
	/**
	 * This method starts the notification dialog fragment with the following
	 * details
	 * 
	 * @param code
	 *            - Notification type
	 * @param messageResId
	 *            - notification message resource id
	 * @param titleResId
	 *            - Title resource Id
	 * @param leftText
	 *            - Left button text resource id
	 * @param rightText
	 *            - Right button text resource id
	 * @param context
	 *            - Activity that implements this method
	 * @param listener
	 *            - custom NotificationDialogFragment interface
	 */
	protected void startNotify(EActivityAction code, int messageResId,
			int titleResId, int leftText, int rightText, Context context,
			NotificationDialogFragment.NotificationDialogFragmentListener listener) {
		// Builds the dialog from the resource ids, attaches the listener and shows it through
		// showDialogFragment.
		NotificationDialogFragment mNotifiedFragment = NotificationDialogFragment
				.newInstance(messageResId, titleResId, leftText, rightText);
		mNotifiedFragment.SetNotificationDialogFragmentListener(listener);
		showDialogFragment(mNotifiedFragment);
	}

	/**
	 * Adds a Fragment to the Activity instance.
	 * 
	 * @param frag
	 *            - Fragment Instance
	 */
	public void showDialogFragment(Fragment frag) {
		try {
			// Added without a container under the tag "Dialog"; commitAllowingStateLoss lets this
			// run after the activity state is saved, though the add can then be lost if that state
			// is restored.
			getSupportFragmentManager().beginTransaction().add(frag, "Dialog")
					.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			// On failure the dialog is not shown and the caller is not told.
			e.printStackTrace();
		}
	}

	public boolean checkInternet() {
		// OK is passed as the right button by checkDataorWifiConnected, so the Right case is what
		// opens Wi-Fi settings.
		boolean isInternetConnected = checkDataorWifiConnected(new NotificationDialogFragment.NotificationDialogFragmentListener() {

			@Override
			public void onCancelDialog() {
			}
			@Override
			public boolean onNotificationDialogButtonClicked(
					NotificationDialogFragment.ClickedButton ClickedButton, DialogFragment df) {
				boolean isConsumed = false;
				switch (ClickedButton) {
				case Left:
					df.dismiss();
					break;
				case Right:
					//we go to wifi settings screen
					Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
					startActivity(intent);
					df.dismiss();
					// Returning true tells the dialog the click was handled here.
					isConsumed = true;
					break;
				default:
					break;
				}// end switch
				return isConsumed;
			}
		});
		return isInternetConnected;
	}
	
	/**
	 * Get the status bar height on the system
	 */
	public int getStatusBarHeight() {
		int result = 0;
		// Looks the platform dimen up by name; getIdentifier returns 0 when it is missing, so the
		// result then stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// Check if a user is logged into twitter, facebook, or instagram
	public boolean checkLoggedInAcctHS(boolean isError) {
		// Returns false when no social account is logged in, showing the no-account dialog only if
		// isError is set; returns true when at least one account is logged in.
		if(checkSocialAcctLogin()) {
			if(isError) {
				AccountDefaultDialogFragment dialog = AccountDefaultDialogFragment.newInstance(R.string.no_acct_connected, 
						-1, R.string.dlg_close_btn, this);
				
				dialog.SetNotificationDialogFragmentListener(new AccountDefaultDialogFragment.NotificationDialogFragmentListener() {
					
					@Override
					public void onCancelDialog() {}
					
					@Override
					public boolean onNotificationDialogButtonClicked(
							AccountDefaultDialogFragment.ClickedButton ClickedButton, DialogFragment df) {
	
						boolean isConsumed = false;
						switch (ClickedButton) {
						// Pos falls through to Neg, so either button dismisses; the click is still
						// reported as not consumed.
						case Pos:
						case Neg:
							df.dismiss();
						default:
							break;
						}
						return isConsumed;
					}
				});
				
				dialog.setCancelBtn(false);
				// Shown under this class's TAG through the support fragment manager.
				dialog.show(getSupportFragmentManager(), TAG);
			}
			
			return false;
		}
		return true;
	}
	///////////////////////////////////////////////////////////////////////////
	//If a user has not logged in to any of the accounts we return true
	//					###########    IMPORTANT #############
	//If you add more accounts, you must edit this method to get that status
	////////////////////////////////////////
	private InstagramPref insPref;
	/**
	 * True only when there is no Instagram access token and neither the Twitter nor the Facebook
	 * flag is set; insPref is created in onCreate, so call this only after it.
	 */
	public boolean checkSocialAcctLogin() {
		if(insPref.getAccessToken() == null){
			if(!AppPref.getInstance().getTwitterLoginFlag()){
				if(!AppPref.getInstance().getFbLoggedInFlag()){
					return true; //not logged in to any
				}
			}
		}
		
		return false;
	}
}
