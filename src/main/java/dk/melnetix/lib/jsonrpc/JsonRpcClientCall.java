/*
 * Holds the settings for one JSON-RPC call, which JsonRpcClientCallTask and
 * JsonRpcClientMultiCallTask read when they build and send requests.
 */
package dk.melnetix.lib.jsonrpc;

import dk.melnetix.lib.jsonrpc.client.JSONRPCSession;

import java.net.URL;

public class JsonRpcClientCall {

	private String mAuthenticationToken;
	private String mMethod;
	private JsonRpcClientCallResultListener mResultListener;
	/**
	 * JsonRpcClientCallTask replaces the org.json JSONObject elements of this array in place.
	 */
	private Object[] mParams;
	private URL mUrl;
	/**
	 * JsonRpcClientCallTask uses this as both the connect and the read timeout in milliseconds; if
	 * it is never set it stays 0, which HttpURLConnection treats as no timeout.
	 */
	private int mTimeOut;
	private boolean acceptCookies;
	/**
	 * When this is null, JsonRpcClientCallTask opens a new session for the URL, while
	 * JsonRpcClientMultiCallTask always opens its own.
	 */
	private JSONRPCSession jsonrpcSession = null;

	public JsonRpcClientCall() {
		acceptCookies = false;
	}

	public int getTimeOut() {
		return mTimeOut;
	}

	public void setTimeOut(int timeOut) {
		mTimeOut = timeOut;
	}

	public URL getUrl() {
		return mUrl;
	}

	public void setUrl(URL url) {
		this.mUrl = url;
	}

	public Object[] getParams() {
		return mParams;
	}

	public void setParams(Object[] params) {
		this.mParams = params;
	}

	public String getMethod() {
		return mMethod;
	}

	public void setMethod(String method) {
		this.mMethod = method;
	}

	public String getAuthenticationToken() {
		return mAuthenticationToken;
	}

	public void setAuthenticationToken(String authenticationToken) {
		this.mAuthenticationToken = authenticationToken;
	}

	public JsonRpcClientCallResultListener getResultListener() {
		return mResultListener;
	}

	public void setResultListener(JsonRpcClientCallResultListener resultListener) {
		this.mResultListener = resultListener;
	}

	public boolean getAcceptCookies() {
		return acceptCookies;
	}

	public void setAcceptCookies(boolean acceptCookies) {
		this.acceptCookies = acceptCookies;
	}

	public JSONRPCSession getJsonrpcSession() {
		return jsonrpcSession;
	}

	public void setJsonrpcSession(JSONRPCSession jsonrpcSession) {
		this.jsonrpcSession = jsonrpcSession;
	}

}
