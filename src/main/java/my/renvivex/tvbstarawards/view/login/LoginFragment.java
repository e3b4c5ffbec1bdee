/*
 * Collects an email and password for sign-in, and offers a forgotten-password request that needs
 * only the email. Each button checks its required fields and shows a dialog if any is empty.
 * Otherwise it sends a map with the endpoint under "url", tagged 102 for login or 103 for reset.
 * handleMessage parses the JSON reply for both codes. A successful login stores the returned
 * profile fields and the logged-in flag in AppPref and finishes the activity, while failures and
 * reset results appear in a dialog built by showDialog.
 */
package my.renvivex.tvbstarawards.view.login;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private View mRootView;
    private static final String TAG = LoginFragment.class.getSimpleName();
    /**
     * These are bound in onCreateView and read only in onClick.
     */
    private EditText email, pass;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void updateDisplay(AppData data) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.frag_login,
                container, false);
        // The forgotten-password text and the login button share this fragment as their listener,
        // and onClick tells them apart by view id.
        TextView forgetpass = (TextView) mRootView.findViewById(R.id.forget_pass);
        forgetpass.setOnClickListener(this);
        email = (EditText) mRootView.findViewById(R.id.email);
        pass = (EditText) mRootView.findViewById(R.id.password);
        mRootView.findViewById(R.id.btn_login).setOnClickListener(this);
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
                String password = pass.getText().toString();
                String emailText = email.getText().toString();
                // Either field being empty stops the login with a dialog. Whitespace-only input
                // passes this check, so " " would be sent as is.
                if (password.equals("") || emailText.equals("")) {
                    Log.d(TAG, "invalid input");
                    showDialog(getString(R.string.c_nokeyin));
                    return;
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("email", emailText);
                    map.put("password", password);
                    map.put("url", "https://203.0.113.10/awards/api/login.php");
                    controllerManager.getMainController().sendRequest(102, map, context);
                }
                break;
            case R.id.forget_pass:
                String emailUser = email.getText().toString();
                // getText().toString() always yields a non-null string here, so the empty
                // comparison is what decides.
                if (emailUser == null || emailUser.equals("")) {
                    showDialog(getString(R.string.c_nokeyin_email));
                    return;
                } else {
                    Map<String, String> mapReset = new HashMap<String, String>();
                    mapReset.put("email", emailUser);
                    mapReset.put("url", "http://203.0.113.10/awards/api/forgotpassword.php");
                    controllerManager.getMainController().sendRequest(103, mapReset, context);
                }
                break;
        }

    }

    /**
     * Only the positive button dismisses the dialog; a negative click leaves it open, and the
     * listener always returns false.
     */
    private void showDialog(String content) {

        DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content, -1, true, getActivity());
        frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
            @Override
            public boolean onNotificationDialogButtonClicked(DefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
                switch (btn) {
                    case Pos:
                        frag.dismiss();
                        break;
                    case Neg:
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

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject header;
        switch (msg.what) {
            case 102:

                try {
                    header = new JSONObject((String) msg.obj);
                    // "success" is compared case-insensitively with "Y". All seven profile
                    // getString calls are evaluated before setUserBasicInfo runs, so if any key is
                    // missing, nothing is stored and the catch shows the login error.
                    if (header.getString("success").equalsIgnoreCase("Y")) {
                        AppPref.getInstance().setUserBasicInfo(header.getString("token"),
                                header.getString("email"),
                                header.getString("name"),
                                header.getString("dob"),
                                header.getString("gender"),
                                header.getString("occupation"),
                                header.getString("photo"));
                        // The flag is set only after the profile has been saved, and then the
                        // login screen closes.
                        AppPref.getInstance().setLoggedInFlag(true);
                        getActivity().finish();
                        Log.d(TAG, "is login success");
                    } else {
                        showDialog(header.getString("errormsg"));
                    }

                } catch (JSONException e) {
                    // Malformed JSON and missing keys both end here with a generic login-error
                    // dialog. The reset branch below only prints its exceptions.
                    e.printStackTrace();
                    showDialog(getString(R.string.c_login_error));
                }
                break;
            case 103:
                try {
                    header = new JSONObject((String) msg.obj);
                    // A successful reset reply is expected to carry "successmsg"; any other reply
                    // is expected to carry "errormsg".
                    if (header.getString("success").equalsIgnoreCase("Y")) {
                        Log.d(TAG, "is reset success");
                        showDialog(header.getString("successmsg"));
                    } else {
                        showDialog(header.getString("errormsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // Every message still reaches the base class after local handling.
        return super.handleMessage(msg);
    }
}
