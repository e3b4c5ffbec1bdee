/*
 * Collects a new user's registration details from a form, checks them, and sends them with a
 * profile photo as a registration request. onCreateView binds the views, and onActivityCreated
 * then fills the gender spinner. Clicks open the photo picker or the date picker, or submit the
 * form. Submit loads the photo bytes from the host ContainerWelcomeAct and sends request 101
 * through the main controller. handleMessage parses the JSON reply and shows a dialog, and
 * confirming the success dialog finishes the activity.
 */
package my.renvivex.tvbstarawards.view.login;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import my.renvivex.tvbstarawards.R;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.model.RegisterModel;
import my.renvivex.tvbstarawards.util.ImageUtil;
import my.renvivex.tvbstarawards.view.BaseFragment;
import my.renvivex.tvbstarawards.view.dialog.DateDialogFragment;
import my.renvivex.tvbstarawards.view.dialog.DefaultDialogFragment;
import my.renvivex.tvbstarawards.view.dialog.PicSelectDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = SignUpFragment.class
			.getSimpleName();
	private View mRootView;

	private ImageView profilePic;
	/**
	 * Only setImageCropped sets isImageSet, and only the date picker callback sets isDOBSet;
	 * submit is refused until both are true.
	 */
	private boolean isImageSet = false;
	private boolean isDOBSet = false;

	private Spinner sexText;
	private TextView dateOfBirth;
	private TextView name;
	private TextView ic;
	private TextView email;
	private TextView password;
	private TextView contact;
	private TextView job;
	private TextView addr;

	/**
	 * mSelectedMonth is zero-based, as Calendar.MONTH and the date dialog give it, which is why
	 * every formatted date adds 1.
	 */
	private int mSelectedDay;
	private int mSelectedMonth;
	private int mSelectedYear;
	/**
	 * Holds "m" or "f" from the spinner; "m" is the value until the first selection event arrives.
	 */
	private String mGentle = "m";

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public void updateDisplay(AppData data) {
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mRootView = inflater.inflate(R.layout.frag_signup, container, false);

		profilePic = (ImageView) mRootView.findViewById(R.id.profile_icon);
		profilePic.setOnClickListener(this);

		sexText = (Spinner) mRootView.findViewById(R.id.sex);

		dateOfBirth = (TextView) mRootView.findViewById(R.id.dob);
		dateOfBirth.setOnClickListener(this);

		TextView title = (TextView) mRootView.findViewById(R.id.title);

		TextView titlePics = (TextView) mRootView
				.findViewById(R.id.title_pics);

		name = (TextView) mRootView.findViewById(R.id.name);

		ic = (TextView) mRootView.findViewById(R.id.ic);

		email = (TextView) mRootView.findViewById(R.id.email);

		password = (TextView) mRootView.findViewById(R.id.password);

		contact = (TextView) mRootView.findViewById(R.id.contact);

		job = (TextView) mRootView.findViewById(R.id.job);

		addr = (TextView) mRootView.findViewById(R.id.addr);

		mRootView.findViewById(R.id.submit).setOnClickListener(this);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView, so sexText is already bound when the spinner is set up.
		initSpinner();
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
			String passw = password.getText().toString();
			String icno = ic.getText().toString();
			String phoneno1 = contact.getText().toString();
			String address = addr.getText().toString();
			// Date of birth as yyyyMMdd
			String dob = mSelectedYear
					+ String.format("%02d", mSelectedMonth + 1)
					+ String.format("%02d", mSelectedDay);
			// For example, year 1990, month 4 (May) and day 7 build dob "19900507", and mGentle
			// "f" gives sex "F".
			String sex = mGentle.toUpperCase();

			String occupation = job.getText().toString();

			String username = name.getText().toString();

			// Checks run in order (text fields, then date of birth, then photo), and each failure
			// shows one dialog and leaves the switch, so only the first problem is reported. Text
			// is not trimmed, so a field holding only spaces passes.
			if (mail.equals("") || passw.equals("") || phoneno1.equals("")
					|| address.equals("") || username.equals("")
					|| icno.equals("") || sex.equals("")
					|| occupation.equals("")) {
				showDialog(getString(R.string.c_signup_nokeyin));
				break;
			}

			if (!isDOBSet) {
				showDialog(getString(R.string.c_signup_nokeyin_dob));
				break;
			}

			if (!isImageSet) {
				showDialog(getString(R.string.c_signup_nopics));
				break;
			}

			final RegisterModel model = new RegisterModel();
			model.setDob(dob);
			model.setEMAIL(mail);
			// These casts require the hosting activity to be ContainerWelcomeAct, which owns the
			// photo file name and path.
			model.setFILENAME(((ContainerWelcomeAct)getActivity()).getPhotoFileName());
			model.setGENDER(sex);
			model.setIC(icno);
			model.setNAME(username);
			model.setPASSWORD(passw);
			model.setPHONE1(phoneno1);
			model.setAddress(address);
			model.setOccupation(occupation);
			model.setUrl("https://203.0.113.1/tvbstarmy/api/register.php");

			// The request is sent only inside the callback, once the bitmap bytes exist; model is
			// final so the anonymous listener can capture it.
			ImageUtil.getInstance().loadBitmapFromFile(((ContainerWelcomeAct)getActivity()).getPhotoPath(),
					new ImageUtil.onImageListener() {

						@Override
						public void onBitmapConstructed(byte[] bitmapArray) {
							model.setPicsArray(bitmapArray);
							// handleMessage matches this same code 101 to process the server
							// reply.
							controllerManager.getMainController().sendRequest(
									101, model, context);
						}

					});
			break;

		default:
			break;

		}
	}

	/**
	 * Called by the host after a crop. Clearing the URI first makes the ImageView reload even if
	 * the cropped image keeps the same URI.
	 */
	public void setImageCropped(Uri image) {
		profilePic.setImageURI(null);
		profilePic.setImageURI(image);
		isImageSet = true;
	}

	private void initSpinner() {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.sex_array,
						R.layout.entry_spinner_simple);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexText.setAdapter(adapter);

		sexText.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Position 0 maps to "m" and any other position to "f", so this relies on the
				// order of R.array.sex_array.
				mGentle = position == 0 ? "m" : "f";
			}

			@Override
			public void onNothingSelected(
					AdapterView<?> parent) {
			}
		});
	}

	private void initDatePickerDialog() {
		DateDialogFragment frag;

		// Reopening shows the date chosen before; otherwise the picker starts at today's date.
		if (isDOBSet) {
			frag = DateDialogFragment.newInstance(mSelectedDay, mSelectedMonth,
					mSelectedYear, getActivity());
		} else {
			Calendar c = Calendar.getInstance();
			frag = DateDialogFragment.newInstance(
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH),
					c.get(Calendar.YEAR), getActivity());
		}

		frag.SetNotificationDialogFragmentListener(new DateDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public void onDateSelected(int day, int month, int year) {
				mSelectedDay = day;
				mSelectedMonth = month;
				mSelectedYear = year;

				// The same yyyyMMdd form as the submitted dob, e.g. "19900507". %02d does not
				// shorten a four-digit year.
				final String date = String.format("%02d", mSelectedYear)
						+ String.format("%02d", mSelectedMonth + 1)
						+ String.format("%02d", mSelectedDay);
				dateOfBirth.setText(date);
				isDOBSet = true;
			}

			@Override
			public void onCancelDialog() {
			}
		});

		frag.show(getActivity().getSupportFragmentManager(), TAG);
	}

	/**
	 * content is also checked when the positive button is clicked, to decide whether to leave the
	 * screen.
	 */
	private void showDialog(final String content) {
		DefaultDialogFragment frag = DefaultDialogFragment.newInstance(content,
				-1, true, getActivity());

		frag.SetNotificationDialogFragmentListener(new DefaultDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(
					DefaultDialogFragment.ClickedButton clickedButton,
					DialogFragment frag) {
				switch (clickedButton) {
				case Pos:
					frag.dismiss();
					// Leave the screen once the success message is confirmed
					if (getString(R.string.success_signup).equalsIgnoreCase(
							content))
						getActivity().finish();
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

		frag.show(getActivity().getSupportFragmentManager(), TAG);
	}

	private void showPicDialog() {
		PicSelectDialogFragment frag = PicSelectDialogFragment.newInstance();

		frag.SetNotificationDialogFragmentListener(new PicSelectDialogFragment.NotificationDialogFragmentListener() {
			@Override
			public boolean onNotificationDialogButtonClicked(
					PicSelectDialogFragment.ClickedButton clickedButton,
					DialogFragment frag) {
				// The picker is dismissed before the host starts the camera or gallery flow.
				frag.dismiss();

				switch (clickedButton) {
				case TAKE_PIC:
					((ContainerWelcomeAct)getActivity()).dispatchTakePictureIntent();
					break;
				case GALLERY:
					((ContainerWelcomeAct)getActivity()).selectFromGallery();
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

		frag.show(getActivity().getSupportFragmentManager(), TAG);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			try {
				// msg.obj must be the JSON response string. A missing "success" or "errormsg" key
				// throws JSONException, which is only printed, so no dialog appears.
				JSONObject response = new JSONObject((String) msg.obj);
				if (response.getString("success").equalsIgnoreCase("Y")) {
					showDialog(getString(R.string.success_signup));
				} else {
					showDialog(response.getString("errormsg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		// Every message, including 101, is still passed to the base class.
		return super.handleMessage(msg);
	}
}
