/*
 * Base for the app's fragments: each registers its own ActivityContext with the controller manager
 * under getFragmentTag() and forwards the view command messages it receives to its host activity's
 * handleMessage. Its AppData comes first from the host activity's intent extras in onCreate and
 * then from the fragment arguments in onActivityCreated, so the arguments win when both carry an
 * AppParcel.
 */
package my.renvivex.tvbstarawards.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.controller.IControllerManager;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

	protected IControllerManager controllerManager = null;
	/**
	 * getFragmentTag() is called during construction, before subclass fields are set. A reply
	 * that comes in after the fragment has left its activity is dropped.
	 */
	protected ActivityContext context = new ActivityContext(this.getFragmentTag(), new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return isAdded() && BaseFragment.this.handleMessage(msg);
		}
	}));
	
	public abstract String getFragmentTag();
	public abstract void updateDisplay(AppData data);
	
	@Override
	public boolean handleMessage(Message msg) {
		// A BaseActivity host thus carries out ViewManager commands aimed at this fragment's tag,
		// showing dialogs or toasts on the activity; any other host gets false.
		if(getActivity() instanceof Handler.Callback) {
			return ((Handler.Callback)getActivity()).handleMessage(msg);
		}
		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Activity extras are applied first; onActivityCreated later applies the fragment
		// arguments over them.
		Bundle bundle = getActivity().getIntent().getExtras();
		setContextData(bundle);
		
		this.controllerManager = ((TVBStartApplication)getActivity().getApplicationContext()).getControllerManager();
		// The context stays registered until onDestroy, so commands sent to this tag reach the
		// context's Handler.
		this.controllerManager.addActivityContext(this.getFragmentTag(), this.context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.controllerManager.removeActivityContext(this.getFragmentTag());
		Log.d(getFragmentTag(), "fragment destroyed");
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = getArguments();
		setContextData(bundle);
	}


	private void setContextData(Bundle bundle) {
		// A missing or empty bundle, or one with no AppParcel under the key, leaves the current
		// data untouched.
		if (bundle != null && !bundle.isEmpty()) {
			AppParcel dataparcel = (AppParcel) bundle.getParcelable(AppParcel.class.getSimpleName());
			if (dataparcel != null) {
				context.setData(dataparcel.getValue());
			}
		}
	}
}
