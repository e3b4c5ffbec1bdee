/*
 * Shows a dialog built from the dialog_alert layout, filling its title, message and two buttons
 * from string resource ids in the arguments bundle. newInstance stores the ids, and
 * setExtraContent may replace the message. onCreateDialog inflates the layout, hides the title and
 * any button whose id is not above zero, and wires the buttons to TriggerButtonClickEvent as Left
 * and Right. The buttons are plain views in the layout, so a tap does not close the dialog; the
 * listener receives the fragment so that it can dismiss it.
 */
package my.renvivex.tvbstarawards.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import my.renvivex.tvbstarawards.R;

public class NotificationDialogFragment extends DialogFragment
{
	private static final String DIALOG_CONTENT = "content";
	private static final String DIALOG_TITLE = "title";
	private static final String LEFT_BUTTON_TEXT = "left button";
	private static final String RIGHT_BUTTON_TEXT = "right button";
	private boolean mNeedExtraContent = false;
	private String mContent = "";

	public enum ClickedButton
	{
		Left, Right
	}

	public interface NotificationDialogFragmentListener
	{
		public boolean onNotificationDialogButtonClicked(ClickedButton button, final DialogFragment dialog);
		
		public void onCancelDialog();
	}

	/**
	 * Null until SetNotificationDialogFragmentListener is called; with no listener, button taps do
	 * nothing at all, because these buttons do not dismiss the dialog.
	 */
	NotificationDialogFragmentListener notificationDialogFragmentListener;

	public static NotificationDialogFragment newInstance(int content, int title, int leftBtnText, int rightBtnText)
	{
		NotificationDialogFragment notificationDialogFragment = new NotificationDialogFragment();

		Bundle args = new Bundle();
		args.putInt(DIALOG_CONTENT, content);
		args.putInt(DIALOG_TITLE, title);
		args.putInt(LEFT_BUTTON_TEXT, leftBtnText);
		args.putInt(RIGHT_BUTTON_TEXT, rightBtnText);
		notificationDialogFragment.setArguments(args);

		return notificationDialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Retained, so across a configuration change this instance keeps its fields, including the
		// extra content, and onDestroyView then clears the dismiss message.
		setRetainInstance(true);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		int contentId = getArguments().getInt(DIALOG_CONTENT);
		int dlgTitle = getArguments().getInt(DIALOG_TITLE);
		int leftBtnText = getArguments().getInt(LEFT_BUTTON_TEXT);
		int rightBtnText = getArguments().getInt(RIGHT_BUTTON_TEXT);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		View _dlg = getActivity().getLayoutInflater().inflate(R.layout.dialog_alert, null);
		
		TextView title = (TextView)_dlg.findViewById(R.id.dialog_title);
		// The title is tested with > 0 rather than against -1, so both 0 and -1 hide it.
		if(dlgTitle>0){
			title.setText(dlgTitle);
		}else{
			title.setVisibility(View.GONE);
		}

		TextView content = (TextView)_dlg.findViewById(R.id.dialog_text);

		if (mNeedExtraContent)
		{
			content.setText(mContent);
		}
		else
		{
			// The content id has no hidden case and must name a valid string resource.
			content.setText(contentId);
		}

		// buttons without a text resource are hidden
		Button clickLeftBtn = (Button)_dlg.findViewById(R.id.dialog_button_left);
		Button clickRightBtn = (Button)_dlg.findViewById(R.id.dialog_button_right);
		// Example: newInstance(contentId, -1, 0, android.R.string.ok) shows only the right button,
		// with no title.
		if (leftBtnText > 0)
		{
			clickLeftBtn.setText(leftBtnText);
		}
		else
		{

			clickLeftBtn.setVisibility(View.GONE);
		}
		if (rightBtnText > 0)
		{
			clickRightBtn.setText(rightBtnText);
		}
		else
		{

			clickRightBtn.setVisibility(View.GONE);
		}

		// Listeners are set on both buttons, even hidden ones; a button with GONE visibility
		// cannot be tapped, so its listener never runs.
		clickLeftBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NotificationDialogFragment.this.TriggerButtonClickEvent(ClickedButton.Left);
			}
		});

		clickRightBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NotificationDialogFragment.this.TriggerButtonClickEvent(ClickedButton.Right);
			}
		});

		builder.setView(_dlg);
		return builder.create();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
	{
		// Outside touches no longer cancel, so onCancel comes only from the back key or an
		// explicit cancel.
		getDialog().setCanceledOnTouchOutside(false);

		return container;
	}

	public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
	{
		notificationDialogFragmentListener = listener;
	}

	/**
	 * Returns the listener's answer, or false with no listener; the click handlers ignore it.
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
		// Since onCreateDialog marks the fragment retained, this check holds once the dialog has
		// been built, and the dismiss message is cleared so that closing the dialog with the view
		// does not dismiss the fragment.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	public void setExtraContent(boolean needExtra, String content)
	{
		// A false needExtra leaves the earlier text and flag unchanged.
		if (needExtra) 
		{
			mNeedExtraContent = needExtra;
			mContent = content;
		}
	}
}
