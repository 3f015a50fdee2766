package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack, written for this project from its callers.
 * FinalHttp calls these on the main thread; every hook does nothing by default.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * afinal's AjaxCallBack also has onLoading and progress hooks, which this stub lacks.
	 */
	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when the request failed with an IOException. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
