/*
 * Gives a YouTube player fragment the same wiring as BaseFragment: its ActivityContext is
 * registered under getFragmentTag() from onCreate to onDestroy, and its AppData comes from the
 * host intent and then from the fragment arguments, which overwrite it. Messages reaching its
 * Handler are forwarded to the host activity when that activity is a Handler.Callback.
 */
package my.renvivex.tvbstarawards.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import my.renvivex.tvbstarawards.TVBStartApplication;
import my.renvivex.tvbstarawards.controller.IControllerManager;
import my.renvivex.tvbstarawards.datastructure.AppData;
import my.renvivex.tvbstarawards.datastructure.AppParcel;

public abstract class BaseYoutubeFragment extends YouTubePlayerSupportFragment implements Handler.Callback {

	protected IControllerManager controllerManager = null;
	/**
	 * getFragmentTag() runs during construction, before subclass fields are set. The Handler calls
	 * this fragment directly, with no attached check, so a message arriving after detachment finds
	 * getActivity() null and the instanceof test returns false.
	 */
	protected ActivityContext context = new ActivityContext(this.getFragmentTag(), new Handler(this));
	
	public abstract String getFragmentTag();
	public abstract void updateDisplay(AppData data);
	
	@Override
	public boolean handleMessage(Message msg) {
		if(getActivity() instanceof Handler.Callback) {
			return ((Handler.Callback)getActivity()).handleMessage(msg);
		}
		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// The extras set the data first; onActivityCreated then overwrites it with any AppParcel
		// in the arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		setContextData(bundle);
		
		this.controllerManager = ((TVBStartApplication)getActivity().getApplicationContext()).getControllerManager();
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
		// A bundle without an AppParcel under its class's simple name leaves the data unchanged.
		if (bundle != null && !bundle.isEmpty()) {
			AppParcel dataparcel = (AppParcel) bundle.getParcelable(AppParcel.class.getSimpleName());
			if (dataparcel != null) {
				context.setData(dataparcel.getValue());
			}
		}
	}
}
