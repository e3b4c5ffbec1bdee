/*
 * Shows and edits the signed-in user's profile on a layout shared with sign-up. onActivityCreated
 * requests the profile with code 111, and handleMessage fills the fields, gender spinner and date
 * of birth from the JSON reply and caches them in AppPref. On submit, onClick checks the fields,
 * builds a RegisterModel and sends it with code 112, first loading the new photo's bytes when one
 * was cropped in; the reply is shown in a dialog. Confirming the success dialog requests the
 * profile again with mNeedExit set, so the next successful profile reply closes the activity. The
 * date fields, mGentle and the flags are shared by the picker, spinner, parser and submit path.
 */
package my.renvivex.tvbstarawards.view.homescreen.setting;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.model.RegisterModel;
import my.renvivex.tvbstarawards.preference.AppPref;
import my.renvivex.tvbstarawards.util.ImageUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DateDialogFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;
import my.renvivex.tvbstarawards.view.dialog.PicSelectDialogFragment;
import my.renvivex.tvbstarawards.view.homescreen.sub.ContainerFromRightAct;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileFragment extends BaseFragment implements
		View.OnClickListener{
	private static final String TAG = EditProfileFragment.class.getSimpleName();
	private TextView email;
	private TextView ic;
	private TextView contact;
	private TextView addr;
	private TextView password;
	private Spinner sexText;
	private TextView dateOfBirth;
	private ImageView profilePic;
	private TextView name;
	private TextView job;
	private View mRootView;
	/**
	 * Birth date parts; the month is zero-based as Calendar gives it, so 0 is January.
	 */
	private int mSelectedDay;
	private int mSelectedMonth;
	private int mSelectedYear;
	/**
	 * Holds only "m" or "f"; it is upper-cased into the gender sent on submit.
	 */
	private String mGentle = "m";
	/**
	 * Set by setImageCropped; decides whether submit uploads a photo with the profile.
	 */
	private boolean isImageChange = false;
	/**
	 * False until a stored date parses or the picker returns one; submit refuses to send without
	 * it.
	 */
	private boolean isDOBSet = false;
	private DisplayImageOptions options;
	/**
	 * When true, the next successful profile reply finishes the activity.
	 */
	private boolean mNeedExit = false;

	@Override
	public String getFragmentTag() {

		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_signup, container, false);
		profilePic = (ImageView) mRootView.findViewById(R.id.profile_icon);
		profilePic.setOnClickListener(this);
		sexText = (Spinner) mRootView.findViewById(R.id.sex);
		dateOfBirth = (TextView) mRootView.findViewById(R.id.dob);
		dateOfBirth.setOnClickListener(this);
		TextView titleView = (TextView) mRootView.findViewById(R.id.title);
		TextView titlePicsView = (TextView) mRootView
				.findViewById(R.id.title_pics);
		name = (TextView) mRootView.findViewById(R.id.name);
		// Name, IC and email are shown greyed and not editable, and the password field and terms
		// link are hidden, because this layout also serves sign-up.
		disableText(name);
		ic = (TextView) mRootView.findViewById(R.id.ic);
		disableText(ic);
		email = (TextView) mRootView.findViewById(R.id.email);
		disableText(email);
		password = (TextView) mRootView.findViewById(R.id.password);
		password.setVisibility(View.GONE);
		contact = (TextView) mRootView.findViewById(R.id.contact);
		job = (TextView) mRootView.findViewById(R.id.job);
		addr = (TextView) mRootView.findViewById(R.id.addr);
		mRootView.findViewById(R.id.submit).setOnClickListener(this);
		mRootView.findViewById(R.id.tnc).setVisibility(View.INVISIBLE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views the profile reply fills already exist.
		getProfileDetails();
	}

	private void getProfileDetails() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("token",
				AppPref.getInstance().getUserBasicInfo()[0]);
		map.put("email",
				AppPref.getInstance().getUserBasicInfo()[1]);
		map.put("url", "https://203.0.113.10/tvbstarmy/api/profile.php");
		controllerManager.getMainController().sendRequest(111, map, context);

	}

	@Override
	public boolean handleMessage(Message msg) {
		JSONObject header;
		switch (msg.what) {
		case 111:
			try {
				header = new JSONObject((String) msg.obj);
				if (header.getString("success").equals("Y")) {
					email.setText(header.getString("email"));
					ic.setText(header.getString("ic"));
					contact.setText(header.getString("phone1"));
					addr.setText(header.getString("address"));
					job.setText(header.getString("occupation"));
					name.setText(header.getString("name"));
					ImageLoader.getInstance().displayImage(header.getString("photo"),
							profilePic, options);
					initSpinner(header.getString("gender"));
					parseDob(header.getString("dob"));
					// Keeps the stored token (element 0) and replaces the other cached user
					// details with the server's values.
					AppPref.getInstance().setUserBasicInfo(
							AppPref.getInstance().getUserBasicInfo()[0],
							header.getString("email"),
							header.getString("name"), header.getString("dob"),
							header.getString("gender"),
							header.getString("occupation"),header.getString("photo"));
					if(mNeedExit)
						getActivity().finish();

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 112:
			try {
				header = new JSONObject((String) msg.obj);
				if (header.getString("success").equals("Y")) {
					showDialog(getString(R.string.success_edit));

				} else {
					showDialog(header.getString("errormsg"));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Message code 5001 closes the hosting activity.
		case 5001:
			getActivity().finish();
			break;
		}
		return super.handleMessage(msg);
	}

	@SuppressLint("SimpleDateFormat")
	private void parseDob(String dob) {
		Date birth;
		// Expects the server date as yyyyMMdd: "19850307" gives day 7, month 2 (March, zero-based)
		// and year 1985, then is rebuilt as "19850307" for display. A string that does not parse
		// is only logged and leaves the fields and isDOBSet unchanged.
		SimpleDateFormat startFormatter = new SimpleDateFormat("yyyyMMdd");
		try {
			birth = startFormatter.parse(dob);
			Calendar cal = Calendar.getInstance();
			cal.setTime(birth);
			mSelectedDay = cal.get(Calendar.DAY_OF_MONTH);
			mSelectedMonth = cal.get(Calendar.MONTH);
			mSelectedYear = cal.get(Calendar.YEAR);
			isDOBSet = true;
			dob = String.format("%02d", mSelectedYear)
					+ String.format("%02d", mSelectedMonth + 1)
					+ String.format("%02d", mSelectedDay);
			dateOfBirth.setText(dob);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_icon:
			showPicDialog();
			break;
		case R.id.dob:
			initDatePickerDialog();
			break;
		case R.id.submit:
			String mail = email.getText().toString();
			String icno = ic.getText().toString();
			String phoneno1 = contact.getText().toString();
			String address = addr.getText().toString();
			// Builds yyyyMMdd from the stored parts, adding 1 to the zero-based month: year 1985,
			// month 2, day 7 gives "19850307".
			String dob = mSelectedYear + String.format("%02d", mSelectedMonth + 1)
					+ String.format("%02d", mSelectedDay);
			String sex = mGentle.toUpperCase();
			String occupation = job.getText().toString();
			String username = name.getText().toString();

			// Any empty text field stops the submit with one prompt; the date of birth is checked
			// next with its own prompt.
			if (mail.equals("") || phoneno1.equals("") || address.equals("")
					|| username.equals("") || icno.equals("") || sex.equals("")||occupation.equals("")) {
				showDialog(getString(R.string.c_signup_nokeyin));
			} else if (!isDOBSet) {
				showDialog(getString(R.string.c_signup_nokeyin_dob));
			} else {
				final RegisterModel model = new RegisterModel();
				model.setToken(AppPref.getInstance().getUserBasicInfo()[0]);
				model.setDob(dob);
				model.setEMAIL(mail);
				model.setGENDER(sex);
				model.setIC(icno);
				model.setNAME(username);
				// The password goes out empty, since this screen has no password field.
				model.setPASSWORD("");
				model.setPHONE1(phoneno1);
				model.setAddress(address);
				model.setOccupation(occupation);
				model.setUrl("https://203.0.113.10/tvbstarmy/api/updateprofile.php");
				// With a new photo the request is sent from the load callback, so it goes out only
				// once the picture bytes are in the model; without one the file name is empty and
				// the request goes at once. The photo path and name come from the host activity,
				// which must be a ContainerFromRightAct.
				if (isImageChange) {
					model.setFILENAME(((ContainerFromRightAct) getActivity())
							.getPhotoFileName());
					ImageUtil
							.getInstance()
							.loadBitmapFromFile(
									((ContainerFromRightAct) getActivity())
											.getPhotoPath(),
									new ImageUtil.onImageListener() {
										@Override
										public void onBitmapConstructed(
												byte[] bitmapArray) {
											model.setPicsArray(bitmapArray);
											controllerManager
													.getMainController()
													.sendRequest(112, model,
															context);

										}
									});
				} else {
					model.setFILENAME("");
					controllerManager.getMainController().sendRequest(112,
							model, context);
				}
			}
			break;
		}
	}

	private void initSpinner(String sex) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.sex_array,
				R.layout.entry_spinner_simple);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexText.setAdapter(adapter);
		sexText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 maps to "m" and any other position to "f", the same order the
				// setSelection calls below assume for the sex array.
				mGentle = position == 0 ? "m" : "f";
				Log.d(TAG, "selection gentle: " + mGentle);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Any gender other than "m", in either case, selects the second entry.
		if (sex.equalsIgnoreCase("m"))
			sexText.setSelection(0);
		else
			sexText.setSelection(1);
	}

	private void disableText(TextView view) {
		view.setEnabled(false);
		view.setTextColor(getResources().getColor(R.color.grey_submit_sub_divider));
	}

	private void initDatePickerDialog() {
		DateDialogFragment frag;
		// The picker opens on the stored date when one is set, otherwise on today.
		if (isDOBSet) {
			frag = DateDialogFragment.newInstance(mSelectedDay, mSelectedMonth,
					mSelectedYear, getActivity());
		} else {
			Calendar c = Calendar.getInstance();
			frag = DateDialogFragment.newInstance(c.get(Calendar.DAY_OF_MONTH),
					c.get(Calendar.MONTH), c.get(Calendar.YEAR), getActivity());
		}
		frag.SetNotificationDialogFragmentListener(new DateDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public void onCancelDialog() {
			}

			@Override
			public void onDateSelected(int day, int month, int year) {
				mSelectedDay = day;
				mSelectedMonth = month;
				mSelectedYear = year;
				// Same yyyyMMdd form as parseDob; adding 1 turns the zero-based month into its
				// calendar number.
				String date = String.format("%02d", mSelectedYear)
						+ String.format("%02d", mSelectedMonth + 1)
						+ String.format("%02d", mSelectedDay);
				dateOfBirth.setText(date);
				isDOBSet = true;
			}
		});
		frag.show(getActivity().getSupportFragmentManager(), TAG);
	}

	private void showDialog(final String content) {
		DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content,
				-1,
				true, getActivity());
		frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(
					DefaultDialogFragment.ClickedButton btn, DialogFragment frag) {
				// Only the positive button acts; other buttons just return false.
				switch (btn) {
				case Pos:
					frag.dismiss();
					// after a successful edit, reload the profile and close once it arrives
					if (getString(R.string.success_edit).equalsIgnoreCase(content)) {
						getProfileDetails();
						mNeedExit= true;
					}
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

	public void setImageCropped(final Uri image) {
		// Clearing first makes the ImageView reload even when the cropped image comes back under
		// the same URI.
		profilePic.setImageURI(null);
		profilePic.setImageURI(image);
		isImageChange = true;
	}

	private void showPicDialog() {
		// Both choices are handed to the host activity, which must be a ContainerFromRightAct, and
		// the dialog is dismissed before either runs.
		PicSelectDialogFragment frag = PicSelectDialogFragment.newInstance();
		frag.SetNotificationDialogFragmentListener(new PicSelectDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(
					PicSelectDialogFragment.ClickedButton btn, DialogFragment frag) {
				frag.dismiss();
				switch (btn) {
				case GALLERY:
					((ContainerFromRightAct) getActivity())
							.selectFromGallery();
					break;
				case TAKE_PIC:
					((ContainerFromRightAct) getActivity())
							.dispatchTakePictureIntent();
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
