/*
 * Shows a photo source picker from the entry_photo_sel layout, offering to take a picture, pick
 * from the gallery or cancel, placed at the bottom of the screen. onCreateDialog inflates the
 * layout into an AlertDialog and wires the three views. The take and gallery views use the
 * fragment's own onClick, which maps their ids to TAKE_PIC and GALLERY, while cancel has its own
 * listener that sends Left. Each choice goes to the listener through TriggerButtonClickEvent with
 * the fragment, because tapping these views does not close the dialog.
 */
package my.renvivex.tvbstarawards.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import my.renvivex.tvbstarawards.R;

public class PicSelectDialogFragment extends DialogFragment implements View.OnClickListener
{

    private boolean mNeedExtraContent = false;
    private String mContent = "";

    public enum ClickedButton
    {
        Left, TAKE_PIC, GALLERY
    }

    public interface NotificationDialogFragmentListener
    {
        public boolean onNotificationDialogButtonClicked(ClickedButton button, final DialogFragment dialog);

        public void onCancelDialog();
    }

    /**
     * Null until SetNotificationDialogFragmentListener is called; with no listener, taps on the
     * three views do nothing.
     */
    NotificationDialogFragmentListener notificationDialogFragmentListener;

    /**
     * Takes no input; the bundle is set empty, so getArguments is not null later.
     */
    public static PicSelectDialogFragment newInstance()
    {
        PicSelectDialogFragment picSelectDialogFragment = new PicSelectDialogFragment();

        Bundle args = new Bundle();

        picSelectDialogFragment.setArguments(args);

        return picSelectDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Retained, so the onDestroyView check holds after this runs and the fragment survives a
        // configuration change.
        setRetainInstance(true);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View _dlg = getActivity().getLayoutInflater().inflate(R.layout.entry_photo_sel, null);

        View clickLeftBtn = _dlg.findViewById(R.id.cancel);
        View btnTake = _dlg.findViewById(R.id.takepic);
        View btnGallery = _dlg.findViewById(R.id.selectgallery);

        btnTake.setOnClickListener(this);
        btnGallery.setOnClickListener(this);

        // The cancel view gets its own listener, which sends Left just as the cancel case in
        // onClick does.
        clickLeftBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                PicSelectDialogFragment.this.TriggerButtonClickEvent(ClickedButton.Left);
            }
        });

        builder.setView(_dlg);

        return builder.create();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState)
    {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        getDialog().setCanceledOnTouchOutside(false);

        // show the dialog at the bottom of the screen
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // A fresh LayoutParams replaces all of the window's attributes, not just gravity, so any
        // other values the window had are reset to those of a new LayoutParams.
        lp.gravity = Gravity.BOTTOM;

        getDialog().getWindow().setAttributes(lp);
        return container;
    }

    public void SetNotificationDialogFragmentListener(NotificationDialogFragmentListener listener)
    {
        notificationDialogFragmentListener = listener;
    }

    /**
     * Returns the listener's answer, or false with no listener; every caller here ignores it.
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
        // For a retained instance, clearing the dismiss message stops the dialog's teardown with
        // the view from dismissing the fragment too.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    public void setExtraContent(boolean needExtra, String content)
    {
        // A false needExtra leaves the earlier values unchanged.
        if (needExtra)
        {
            mNeedExtraContent = needExtra;
            mContent = content;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Ids other than these three fall to default and are ignored.
        switch (v.getId())
        {
            case R.id.takepic:
            {
                this.TriggerButtonClickEvent(ClickedButton.TAKE_PIC);
                break;
            }
            case R.id.selectgallery:
            {
                this.TriggerButtonClickEvent(ClickedButton.GALLERY);
                break;
            }
            case R.id.cancel:
            {
                this.TriggerButtonClickEvent(ClickedButton.Left);
                break;
            }

            default:
                break;
        }

    }
}
