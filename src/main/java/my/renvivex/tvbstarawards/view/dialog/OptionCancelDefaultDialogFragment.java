/*
 * Shows an alert whose title, message and both button labels are string resource ids in the
 * arguments bundle, where a title or button id of -1 leaves that part out. newInstance stores the
 * four ids, and setExtraContent may replace the message with plain text. onCreateDialog builds an
 * AlertDialog on the host activity from the bundle and these fields. A tap on either button goes
 * through TriggerButtonClickEvent to the listener as Pos or Neg, and a cancel reaches it through
 * onCancel.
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

public class OptionCancelDefaultDialogFragment extends DialogFragment
{
    private static final String DIALOG_CONTENT = "content";
    private static final String DIALOG_TITLE = "title";
    private static final String DIALOG_OK = "ok";
    private static final String DIALOG_CANCEL = "cancel";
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
     * Null until SetNotificationDialogFragmentListener is called; with no listener, clicks and
     * cancels are not reported, though the buttons still close the dialog.
     */
    NotificationDialogFragmentListener notificationDialogFragmentListener;

    /**
     * The dialog is built on the activity the fragment is attached to, not on context.
     */
    public static OptionCancelDefaultDialogFragment newInstance(int content, int title, int ok, int cancel,
            Context context)
    {
        OptionCancelDefaultDialogFragment optionCancelDefaultDialogFragment = new OptionCancelDefaultDialogFragment();

        Bundle args = new Bundle();
        args.putInt(DIALOG_CONTENT, content);
        args.putInt(DIALOG_TITLE, title);
        args.putInt(DIALOG_OK, ok);
        args.putInt(DIALOG_CANCEL, cancel);
        optionCancelDefaultDialogFragment.setArguments(args);

        return optionCancelDefaultDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // a value of -1 leaves the title or the button out
        int title = getArguments().getInt(DIALOG_TITLE);
        int ok = getArguments().getInt(DIALOG_OK);
        int cancel = getArguments().getInt(DIALOG_CANCEL);
        // Example: newInstance(contentId, -1, okId, -1) gives a dialog with the message and a
        // single positive button, but no title.
        if (title != -1)
        {
            alertDialogBuilder.setTitle(getArguments().getInt(DIALOG_TITLE));
        }

        // If both ok and cancel are -1, the dialog has no buttons and closes only by being
        // cancelled or dismissed from code.
        if (ok != -1)
        {
            // The id is read again from the bundle; it is the same value as ok.
            alertDialogBuilder.setPositiveButton(getArguments().getInt(DIALOG_OK),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            TriggerButtonClickEvent(ClickedButton.Pos);
                        }
                    });
        }
        if (cancel != -1)
        {
            alertDialogBuilder.setNegativeButton(getArguments().getInt(DIALOG_CANCEL),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            TriggerButtonClickEvent(ClickedButton.Neg);
                        }
                    });
        }
        // Text given through setExtraContent replaces the message. Otherwise the message has no -1
        // case and must be a valid string resource id.
        if (mNeedExtraContent)
        {
            alertDialogBuilder.setMessage(mContent);
        }
        else
        {
            alertDialogBuilder.setMessage(getArguments().getInt(DIALOG_CONTENT));
        }

        // The builder records settings in any order, so setting the message last still places it
        // above the buttons.
        return alertDialogBuilder.create();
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
     * Returns the listener's answer, or false with no listener; the button handlers drop it.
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
        // The listener is told before the base class handles the cancel.
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView()
    {
        // For a retained instance, clearing the dismiss message keeps the dialog's teardown with
        // the view from also dismissing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void setExtraContent(boolean needExtra, String content)
    {
        // Only a true needExtra changes the fields; false leaves any earlier text in use.
        if (needExtra)
        {
            mNeedExtraContent = needExtra;
            mContent = content;
        }
    }
}
