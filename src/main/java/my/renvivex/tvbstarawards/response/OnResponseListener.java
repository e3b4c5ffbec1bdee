package my.renvivex.tvbstarawards.response;

import my.renvivex.tvbstarawards.datastructure.ConnResponseData;

/**
 * Response listener that carries the context of the request it answers.
 */
public abstract class OnResponseListener<T> implements IResponseListener {

	protected T context;

	public void setContext(T context) {
		this.context = context;
	}

	@Override
	public void onResponse(ConnResponseData respData) {
		processResponse(respData);
	}

	protected abstract void processResponse(ConnResponseData data);
}
