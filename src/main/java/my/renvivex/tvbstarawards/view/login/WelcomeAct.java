/*
 * Welcome screen offering register and login. Each button writes a sub-screen type and title into
 * the shared AppData and opens ContainerWelcomeAct with it. Whenever the screen resumes with the
 * logged-in flag set, it jumps to the home screen and closes itself.
 */
package my.renvivex.tvbstarawards.view.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseActivity;
import my.renvivex.tvbstarawards.view.homescreen.HomeScreenAct;

public class WelcomeAct extends BaseActivity implements View.OnClickListener {
	private static final String TAG = WelcomeAct.class.getSimpleName();

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_welcome);

		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Login sends 8007 and register sends 8008, each with its own title, in the same data
			// object handed to goToScreen.
			context.getData().setSubHsType(8007);
			context.getData().setTitle(getString(R.string.welcome_login));
			controllerManager.getViewManager().goToScreen(context.getHandler(),
					ContainerWelcomeAct.class, context.getData());
			break;

		case R.id.btn_reg:
			context.getData().setSubHsType(8008);
			context.getData().setTitle(getString(R.string.welcome_reg));
			controllerManager.getViewManager().goToScreen(context.getHandler(),
					ContainerWelcomeAct.class, context.getData());
			break;
		}
	}

	public void normalReplaceFragment(Fragment fragment, AppData data) {
		replaceFragment(fragment, R.id.fragment_content, data, -1, -1, -1, -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The check is in onResume rather than onCreate, so returning here after logging in also
		// redirects; finish removes this screen from the back stack.
		if (AppPref.getInstance().getLoggedInFlag()) {
			controllerManager.getViewManager().goToScreen(context.getHandler(),
					HomeScreenAct.class, context.getData());
			finish();
		}
	}
}
