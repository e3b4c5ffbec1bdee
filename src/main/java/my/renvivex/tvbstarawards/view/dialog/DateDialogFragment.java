package my.renvivex.tvbstarawards.view.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

/**
 * Date picker dialog opened at the given date. Months are 0-based both in and out, as in Calendar
 * and DatePicker. Choosing a date reports it through onDateSelected; the cancel button, Back or a
 * touch outside report onCancelDialog.
 */
public class DateDialogFragment extends DialogFragment
{
	private static final String DIALOG_DAY = "day";
	private static final String DIALOG_MONTH = "month";
	private static final String DIALOG_YEAR = "year";

	private Context mContext;

	public interface NotificationDialogFragmentListener
	{
		public void onDateSelected(int day, int month, int year);

		public void onCancelDialog();
	}

	NotificationDialogFragmentListener notificationDialogFragmentListener;

	public static DateDialogFragment newInstance(int day, int month, int year, Context context)
	{
		DateDialogFragment dateDialogFragment = new DateDialogFragment();

		Bundle args = new Bundle();
		args.putInt(DIALOG_DAY, day);
		args.putInt(DIALOG_MONTH, month);
		args.putInt(DIALOG_YEAR, year);
		dateDialogFragment.setArguments(args);
		dateDialogFragment.mContext = context;

		return dateDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// After a re-creation the context passed to newInstance is gone; the host activity is used.
		Context ctx = mContext != null ? mContext : getActivity();
		Bundle args = getArguments();

		DatePickerDialog dialog = new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
			{
				if (notificationDialogFragmentListener != null)
				{
					notificationDialogFragmentListener.onDateSelected(dayOfMonth, month, year);
				}
			}
		}, args.getInt(DIALOG_YEAR), args.getInt(DIALOG_MONTH), args.getInt(DIALOG_DAY));

		return dialog;
	}

	public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
	{
		notificationDialogFragmentListener = listener;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (notificationDialogFragmentListener != null)
		{
			notificationDialogFragmentListener.onCancelDialog();
		}
		super.onCancel(dialog);
	}
}
