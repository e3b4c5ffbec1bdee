/*
 * Shows a confirmation alert whose title, message and positive label are string resource ids kept
 * in the arguments bundle, with an optional cancel button. A caller builds it with newInstance,
 * may then call setExtraContent, setCancelBtn and SetNotificationDialogFragmentListener, and then
 * shows it. onCreateDialog reads the bundle and these fields to build an AlertDialog on the host
 * activity. Button taps go through TriggerButtonClickEvent to the listener as Pos or Neg, and a
 * cancel reaches the listener through onCancel.
 */
package my.renvivex.tvbstarawards.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import my.renvivex.tvbstarawards.R;

public class AccountDefaultDialogFragment extends DialogFragment
{
	private static final String DIALOG_CONTENT = "content";
	private static final String DIALOG_TITLE = "title";
	private static final String DIALOG_OK = "ok";
	private static final String DIALOG_CANCEL = "cancel";
	/**
	 * Set only by setExtraContent and held in fields, outside the arguments bundle that carries
	 * the ids.
	 */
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
	 * Null until SetNotificationDialogFragmentListener is called; with no listener, taps and
	 * cancels are dropped, but the AlertDialog buttons still close the dialog.
	 */
	NotificationDialogFragmentListener notificationDialogFragmentListener;

	/**
	 * The ids are kept in the arguments bundle, and a title of -1 leaves the title out. The dialog
	 * is built on the activity the fragment is attached to, not on context.
	 */
	public static AccountDefaultDialogFragment newInstance(int content, int title, int ok, Context context)
	{
		AccountDefaultDialogFragment accountDefaultDialogFragment = new AccountDefaultDialogFragment();

		Bundle args = new Bundle();
		args.putInt(DIALOG_CONTENT, content);
		args.putInt(DIALOG_TITLE, title);
		args.putInt(DIALOG_OK, ok);
		accountDefaultDialogFragment.setArguments(args);

		return accountDefaultDialogFragment;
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
		if (mNeedExtraContent)
		{
			alertDialogBuilder.setMessage(mContent);
		}
		else
		{
			alertDialogBuilder.setMessage(getArguments().getInt(DIALOG_CONTENT));
		}

		alertDialogBuilder.setPositiveButton(getArguments().getInt(DIALOG_OK), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				TriggerButtonClickEvent(ClickedButton.Pos);
			}
		});
		// DIALOG_CANCEL is read only here, so setCancelBtn has no effect once the dialog exists.
		if (getArguments().getBoolean(DIALOG_CANCEL, true))
		{
			alertDialogBuilder.setNegativeButton(R.string.dlg_cancel_btn, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					TriggerButtonClickEvent(ClickedButton.Neg);
				}
			});
		}

		return alertDialogBuilder.create();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
	{
		// Outside touches no longer cancel, so onCancel is reached through the back key or a call
		// to cancel.
		getDialog().setCanceledOnTouchOutside(false);

		return container;
	}

	public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
	{
		notificationDialogFragmentListener = listener;
	}

	/**
	 * Returns the listener's answer, or false with no listener; the click handlers above ignore
	 * the result.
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
		// The listener hears of the cancel before the base class handles it.
		super.onCancel(dialog);
	}

	@Override
	public void onDestroyView()
	{
		// For a retained instance, clearing the dismiss message keeps the dialog's teardown along
		// with the view from also dismissing the fragment.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	public void setExtraContent(boolean needExtra, String content)
	{
		// A false needExtra leaves the earlier values in place, so once set, the extra text cannot
		// be switched off through this method.
		if (needExtra)
		{
			mNeedExtraContent = needExtra;
			mContent = content;
		}
	}
	
	public void setCancelBtn(boolean needCancelBtn)
	{
		// Needs the bundle made by newInstance; on an instance built without setArguments,
		// getArguments returns null.
		getArguments().putBoolean(DIALOG_CANCEL, needCancelBtn);
	}
}
