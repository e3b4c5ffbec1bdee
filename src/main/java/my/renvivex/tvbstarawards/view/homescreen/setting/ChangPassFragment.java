/*
 * Lets a signed-in user change their password. onCreateView reuses a login-style layout,
 * relabelling its two fields and its button. onClick checks both fields and sends a change request
 * with code 110 through the main controller. handleMessage parses the JSON reply for that code,
 * shows the outcome through showDialog and clears both fields only on success.
 */
package my.renvivex.tvbstarawards.view.homescreen.setting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.HashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangPassFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = ChangPassFragment.class.getSimpleName();

	@Override
	public String getFragmentTag() {

		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	private View mRootView;
	private EditText mCurrentPass;
	private EditText mNewPass;
	private ImageView btnSubmit;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout's email field holds the current password and its password field the new one;
		// only the hints and the button image are changed to fit.
		mRootView = inflater.inflate(R.layout.frag_ch_pass, container, false);
		mCurrentPass = (EditText) mRootView.findViewById(R.id.email);
		mCurrentPass.setHint(R.string.current_pass);
		mNewPass = (EditText) mRootView.findViewById(R.id.password);
		mNewPass.setHint(R.string.new_pass);
		btnSubmit = (ImageView) mRootView.findViewById(R.id.btn_login);
		btnSubmit.setImageResource(R.drawable.form_btn_submit);
		btnSubmit.setOnClickListener(this);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			String currentPass = mCurrentPass.getText().toString();
			String newPass = mNewPass.getText().toString();
			// An empty current or new password stops here with a prompt, so no request is sent.
			if (currentPass.equals("") || newPass.equals("")) {
				showDialog(getString(R.string.c_signup_nokeyin));
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				// Element 0 of the stored user info goes out as the token and element 1 as the
				// email.
				map.put("token",
						AppPref.getInstance().getUserBasicInfo()[0]);
				map.put("email",
						AppPref.getInstance().getUserBasicInfo()[1]);
				map.put("password", currentPass);
				map.put("newpassword", newPass);
				map.put("url", "https://203.0.113.10/tvbstarmy/api/changepassword.php");
				controllerManager.getMainController().sendRequest(110, map,
						context);
			}
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			JSONObject header;
			try {
				header = new JSONObject((String) msg.obj);
				// Only a "success" value of exactly "Y" counts as success; any other value shows
				// the server's "errormsg" text, and a missing key or a reply that is not JSON is
				// only logged.
				if (header.getString("success").equals("Y")) {
					showDialog(getString(R.string.pass_ch_success));
					mCurrentPass.setText("");
					mNewPass.setText("");
				} else {
					showDialog(header.getString("errormsg"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
		return super.handleMessage(msg);
	}

	private void showDialog(String content) {
		// The third dialog argument is false only when the text equals the logout prompt string.
		boolean isLogout = getString(R.string.c_profile_logout_content).equals(
				content);
		DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content,
				-1,
				!isLogout, getActivity());
		frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(
					DefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
				// Any button just closes the dialog, and false is handed back to the dialog.
				frag.dismiss();
				return false;
			}

			@Override
			public void onCancelDialog() {

			}
		});
		frag.show(getActivity().getSupportFragmentManager(), TAG);
	}
}
