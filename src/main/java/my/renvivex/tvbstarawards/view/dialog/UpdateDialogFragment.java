/*
 * Shows an image from the one_image_view layout in a title-less, transparent dialog and reports a
 * tap on that image to the listener as images. onCreateDialog makes a plain Dialog with the
 * CustomDialog style, and onCreateView inflates the layout, which the DialogFragment then sets as
 * that dialog's content, and wires the image. The tap does not close the dialog, so the listener
 * gets the fragment in order to dismiss it. newInstance takes no input and stores an empty bundle.
 */
package my.renvivex.tvbstarawards.view.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import my.renvivex.tvbstarawards.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener
{

    private boolean mNeedExtraContent = false;
    private String mContent = "";
    private String mInitText;

    public enum ClickedButton
    {
        images
    }

    public interface NotificationDialogFragmentListener
    {
        public boolean onNotificationDialogButtonClicked(ClickedButton button, final DialogFragment dialog);

        public void onCancelDialog();
    }

    /**
     * Null until SetNotificationDialogFragmentListener is called; with no listener, a tap on the
     * image does nothing.
     */
    NotificationDialogFragmentListener notificationDialogFragmentListener;

    public static UpdateDialogFragment newInstance()
    {
        UpdateDialogFragment updateDialogFragment = new UpdateDialogFragment();

        Bundle args = new Bundle();

        updateDialogFragment.setArguments(args);

        return updateDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Retained, so the onDestroyView check holds and the fragment survives a configuration
        // change.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog);
        // A plain Dialog rather than an AlertDialog, so the view returned by onCreateView is its
        // whole content, with no builder frame around it.
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
    {
        // The view is inflated against container but not attached to it (false), because the
        // DialogFragment places it in the dialog itself.
        View _dlg = inflater.inflate(R.layout.one_image_view, container, false);
        ImageView images = (ImageView)_dlg.findViewById(R.id.images);
        images.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                UpdateDialogFragment.this.TriggerButtonClickEvent(ClickedButton.images);
            }
        });
        getDialog().setCanceledOnTouchOutside(false);
        // Dims the screen behind to 0.8, on a scale where 0 is no dimming and 1 is fully dark.
        getDialog().getWindow().setDimAmount(0.8f);
        return _dlg;
    }

    public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
    {
        notificationDialogFragmentListener = listener;
    }

    /**
     * Returns the listener's answer, or false with no listener; the image's click handler ignores
     * it.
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
        // A false needExtra leaves the earlier values as they were.
        if (needExtra)
        {
            mNeedExtraContent = needExtra;
            mContent = content;
        }
    }

    @Override
    public void onClick(View v)
    {
    }
}
