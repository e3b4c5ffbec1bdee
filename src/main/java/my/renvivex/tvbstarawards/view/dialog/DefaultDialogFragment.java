/*
 * Shows an alert whose message is a plain string in the arguments bundle, with an optional title
 * resource, a positive button and, unless okbtnOnly is set, a negative button. newInstance fills
 * the bundle, and setExtraContent may replace the message. onCreateDialog builds the AlertDialog
 * on the host activity and centres the message text. Taps reach the listener as Pos or Neg through
 * TriggerButtonClickEvent, and cancels reach it through onCancel.
 */
package my.renvivex.tvbstarawards.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;

public class DefaultDialogFragment extends DialogFragment
{
	private static final String DIALOG_CONTENT = "content";
	private static final String DIALOG_TITLE = "title";
	private static final String DIALOG_OK_ONLY = "okbtnOnly";
        private int mPos=-1;

	private boolean mNeedExtraContent = false;
	private String mContent = "";

	public enum ClickedButton
	{
		Pos, Neg
	}

	public interface NotificationDialogFragmentListener
	{
		public boolean onNotificationDialogButtonClicked(ClickedButton button, final DialogFragment dialog);
		
		public void onCancelDialog();
	}

	/**
	 * Null until SetNotificationDialogFragmentListener is called; without a listener, the buttons
	 * still close the dialog but nothing is told.
	 */
	NotificationDialogFragmentListener notificationDialogFragmentListener;

	/**
	 * okbtnOnly is kept in this instance's arguments. The dialog is built on the activity the
	 * fragment is attached to, not on context.
	 */
	public static DefaultDialogFragment newInstance(String content, int title,boolean okbtnOnly, Context context)
	{
	    DefaultDialogFragment defaultDialogFragment = new DefaultDialogFragment();

		Bundle args = new Bundle();
		args.putString(DIALOG_CONTENT, content);
		args.putInt(DIALOG_TITLE, title);
		args.putBoolean(DIALOG_OK_ONLY, okbtnOnly);
		defaultDialogFragment.setArguments(args);

		return defaultDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		// a title of -1 means no title
		if (getArguments().getInt(DIALOG_TITLE) != -1)
		{
			alertDialogBuilder.setTitle(getArguments().getInt(DIALOG_TITLE));
		}
		// text given through setExtraContent replaces the message
		alertDialogBuilder.setMessage(mNeedExtraContent ? mContent : getArguments().getString(DIALOG_CONTENT));
		// The positive label is android's ok string unless mPos holds an id other than -1.
		int pos = android.R.string.ok;
		if(mPos!=-1){
			pos = mPos;
		}
		alertDialogBuilder.setPositiveButton(pos, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				TriggerButtonClickEvent(ClickedButton.Pos);
			}
		});
		// A missing okbtnOnly reads as false, so by default the negative button labelled
		// R.string.no is added.
		if (!getArguments().getBoolean(DIALOG_OK_ONLY))
		{
			alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					TriggerButtonClickEvent(ClickedButton.Neg);
				}
			});
		}
		// show is called rather than create, because the message TextView exists only after the
		// dialog's content is installed, which show triggers; as a result, the dialog is already
		// shown from within onCreateDialog.
		AlertDialog dialog = alertDialogBuilder.show();
		TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
		// Only the message text is centred; the title and buttons keep their default placement.
		messageText.setGravity(Gravity.CENTER);

		return dialog;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
	{
		// Outside touches no longer cancel, so onCancel comes from the back key or an explicit
		// cancel.
		getDialog().setCanceledOnTouchOutside(false);

		return container;
	}

	public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
	{
		notificationDialogFragmentListener = listener;
	}

	/**
	 * Returns the listener's answer, or false with no listener; the button handlers discard it.
	 */
	private boolean TriggerButtonClickEvent(final ClickedButton btn)
	{
		boolean isHandled = false;
		if (notificationDialogFragmentListener != null)
		{
			isHandled = notificationDialogFragmentListener.onNotificationDialogButtonClicked(btn, this);
		}

		return isHandled;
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

	@Override
	public void onDestroyView()
	{
		// For a retained instance, clearing the dismiss message stops the dialog's teardown with
		// the view from dismissing the fragment as well.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	public void setExtraContent(boolean needExtra, String content)
	{
		// A false needExtra changes nothing, so earlier extra text stays in use.
		if (needExtra)
		{
			mNeedExtraContent = needExtra;
			mContent = content;
		}
	}
}
