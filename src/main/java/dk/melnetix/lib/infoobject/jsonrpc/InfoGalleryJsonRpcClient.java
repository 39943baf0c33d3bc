/*
 * Sends InfoGallery JSON-RPC requests in the background through one shared instance. Each public
 * method builds a call that already targets the manager's server URL, then sets the remote method
 * name, the manager's current authentication token, the positional parameters and the supplied
 * listener for the result. It hands the call to a new background task and returns at once. Only
 * searchMedia uses the thread-pool executor when the platform supports it.
 */
package dk.melnetix.lib.infoobject.jsonrpc;

import android.os.AsyncTask;
import android.os.Build;

import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallResultListener;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallTask;

public class InfoGalleryJsonRpcClient {

	public static final String TAG = InfoGalleryJsonRpcClient.class.getName();

	private static InfoGalleryJsonRpcClient mInstance;

	/**
	 * Creates the instance on first use and returns that same one afterwards; the private
	 * constructor makes this the only way to obtain it.
	 */
	public static InfoGalleryJsonRpcClient getInstance() {
		if (mInstance == null)
			mInstance = new InfoGalleryJsonRpcClient();
		return mInstance;
	}

	private InfoGalleryJsonRpcClient() {
	}

	public void authenticate(
		JsonRpcClientCallResultListener resultListener,
		String customerID, String username, String password) {

		InfoGalleryJsonRpcClientCall call = new InfoGalleryJsonRpcClientCall();
		call.setResultListener(resultListener);
		call.setMethod("authenticate");
		// The token is read from the manager on every request, so a token changed there applies to
		// all later calls.
		call.setAuthenticationToken(InfoGalleryManager.getInstance().getAuthenticationToken());
		// Parameters are positional, so the server receives customer ID, username and password in
		// exactly this order.
		call.setParams(new Object[]{customerID, username, password});

		// A fresh task is needed per request because an AsyncTask instance can be executed only
		// once.
		JsonRpcClientCallTask requestTask = new JsonRpcClientCallTask();
		requestTask.execute(call);
	}

	public void searchInfoObjects(
		JsonRpcClientCallResultListener resultListener,
		Object[] params) {

		InfoGalleryJsonRpcClientCall call = new InfoGalleryJsonRpcClientCall();
		call.setResultListener(resultListener);
		call.setMethod("searchInfoObjects");
		call.setAuthenticationToken(InfoGalleryManager.getInstance().getAuthenticationToken());
		call.setParams(params);
		
		JsonRpcClientCallTask requestTask = new JsonRpcClientCallTask();
		requestTask.execute(call);

	}

	public void searchGalleries(
		JsonRpcClientCallResultListener resultListener,
		Object[] params) {

		InfoGalleryJsonRpcClientCall call = new InfoGalleryJsonRpcClientCall();
		call.setResultListener(resultListener);
		call.setMethod("searchGalleries");
		call.setAuthenticationToken(InfoGalleryManager.getInstance().getAuthenticationToken());
		call.setParams(params);
		
		JsonRpcClientCallTask requestTask = new JsonRpcClientCallTask();
		requestTask.execute(call);
	}

	public void searchChannels(
		JsonRpcClientCallResultListener resultListener,
		Object[] params) {

		InfoGalleryJsonRpcClientCall call = new InfoGalleryJsonRpcClientCall();
		call.setResultListener(resultListener);
		call.setMethod("searchChannels");
		call.setAuthenticationToken(InfoGalleryManager.getInstance().getAuthenticationToken());
		call.setParams(params);
		
		JsonRpcClientCallTask requestTask = new JsonRpcClientCallTask();
		requestTask.execute(call);
	}

	public void searchMedia(
		JsonRpcClientCallResultListener resultListener,
		Object[] params) {

		InfoGalleryJsonRpcClientCall call = new InfoGalleryJsonRpcClientCall();
		call.setResultListener(resultListener);
		call.setMethod("searchMedia");
		call.setAuthenticationToken(InfoGalleryManager.getInstance().getAuthenticationToken());
		call.setParams(params);
		
		JsonRpcClientCallTask requestTask = new JsonRpcClientCallTask();
		// Run media searches in parallel where the platform allows it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On these versions plain execute() runs tasks one at a time, so without this a media
			// search would wait behind any other pending task.
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, call);
		} else {
			requestTask.execute(call);
		}
	}
}
