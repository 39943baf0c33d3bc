/*
 * Sends the highscore server's requests from one lazily created instance and reports their results
 * through small listener interfaces with success and failure methods. Fetching highscores,
 * checking and redeeming tickets and system updates go through the RPC client singleton, with
 * anonymous callbacks that turn each JSON-RPC response into plain values. Creating an entry and
 * uploading an image instead post straight to the configured server URL from AsyncTasks, reading
 * the response in doInBackground and calling the listener from onPostExecute. Fetched lists are
 * kept in mHighscoreList, which getHighscoreList hands out, so readers see whatever the most
 * recent fetch stored.
 */
package app.melnetix.dk.visitcarlsberg.data;

import android.os.AsyncTask;
import android.util.Log;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.model.VCHighscoreList;
import app.melnetix.dk.visitcarlsberg.data.model.VCHighscoreListEntry;
import app.melnetix.dk.visitcarlsberg.jsonrpc.VCCarlsbergRpcClient;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import dk.melnetix.lib.jsonrpc.JsonRpcClientCallResultListener;
import dk.melnetix.lib.jsonrpc.JsonRpcParser;
import dk.melnetix.lib.utils.AppApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datasource class responsible for getting highscorelist and handling tickets.
 * 
 */
public class VCCarlsbergDataSource {

	public static final String TAG = VCCarlsbergDataSource.class.getName();
	public static final int ERROR_TICKET_NOT_WINNER = 327;
	public static final int ERROR_TICKET_DOES_NOT_EXIST = 331;

	/**
	 * Holds the single instance, created by the first getInstance call and returned by every later
	 * one.
	 */
	private static VCCarlsbergDataSource mInstance;
	private String mDeviceId;
	/**
	 * Language sent with the highscore request; unlike the other calls, getHighScore takes no
	 * language parameter.
	 */
	private String mLocale = "da";
	/**
	 * Created eagerly so getHighscoreList never returns null, even before any fetch; getHighScore
	 * replaces the entry lists inside it rather than the object itself.
	 */
	private VCHighscoreList mHighscoreList = new VCHighscoreList();

	private VCCarlsbergDataSource() {
	}

	public static VCCarlsbergDataSource getInstance() {
		if (mInstance == null) {
			mInstance = new VCCarlsbergDataSource();
		}
		return mInstance;
	}

	/**
	 * Requests both highscore lists; once the RPC client calls back, the lists are stored in
	 * mHighscoreList and success gets the ongoing round's remaining time.
	 */
	public void getHighScore(final VCCarlsbergGetHighscoreResultListener resultListener) {

		 VCCarlsbergRpcClient.getInstance().getHighscoreList(
		 new JsonRpcClientCallResultListener() {
		
		 @Override
		 public void callCompleted(JSONRPC2Response jsonResponse) {
			 
			List<VCHighscoreListEntry> entries;
			List<VCHighscoreListEntry> lastHighscoreEntries;
			int remainingTime = -1;
			
			 // Parse overall response
			 try {
				 // The result is reduced to its data payload by JsonRpcParser.getData and parsed
				 // again as an object; the keys below, spelled exactly as the response sends them,
				 // are all required, and a missing one throws JSONException.
				 JSONObject result = new JSONObject(JsonRpcParser.getData(jsonResponse.getResult()));
				 
				 JSONObject lastHighscore = new JSONObject(result.get("lastHighscore").toString());
				 JSONObject ongoingHighscore = new JSONObject(result.get("onGoingHighscore").toString());
				 // Read before either list, so a later parse error in the lists still leaves this
				 // value for success.
				 remainingTime = ongoingHighscore.getInt("remaindingTime");			 
				 
				 entries = new ArrayList<VCHighscoreListEntry>();
				 JSONObject entry;
				 // The data array is looked up on every iteration and each element re-parsed from
				 // its string form; every field is required, so one entry missing any key aborts
				 // the rest of the parse.
				 for(int i = 0; i < ongoingHighscore.getJSONArray("data").length(); i++) {
					 entry = new JSONObject(ongoingHighscore.getJSONArray("data").get(i).toString());
					 
					 int score = entry.getInt("score");
					 String name = entry.getString("name");
					 String ticket = entry.getString("ticket");
					 String imageId = entry.getString("imageId");
					 String imageUrl = entry.getString("imageUrl");
					 String language = entry.getString("language");
					 String pushId = entry.getString("pushId");
					 int time = entry.getInt("time");
					 
					 // The constructor order is name, score, time, pushId, ticket, imageId,
					 // imageUrl, language, which differs from the order the fields are read.
					 entries.add(new VCHighscoreListEntry(name,
							 							  score,
							 							  time,
							 							  pushId,
							 							  ticket,
							 							  imageId,
							 							  imageUrl,
							 							  language));
				 }
				 
				 // Stored before the last list is parsed, so a failure there leaves a new ongoing
				 // list beside the previous last list.
				 mHighscoreList.setOngoingHighscoreEntries(entries);
				 lastHighscoreEntries = new ArrayList<VCHighscoreListEntry>();
				 JSONObject lastEntry;				 
				 // Parsed the same way as the ongoing entries.
				 for(int i = 0; i < lastHighscore.getJSONArray("data").length(); i++) {
					 lastEntry = new JSONObject(lastHighscore.getJSONArray("data").get(i).toString());
					 
					 int score = lastEntry.getInt("score");
					 String name = lastEntry.getString("name");
					 String ticket = lastEntry.getString("ticket");
					 String imageId = lastEntry.getString("imageId");
					 String imageUrl = lastEntry.getString("imageUrl");
					 String language = lastEntry.getString("language");
					 String pushId = lastEntry.getString("pushId");
					 int time = lastEntry.getInt("time");
					 
					 lastHighscoreEntries.add(new VCHighscoreListEntry(name,
							 							  score,
							 							  time,
							 							  pushId,
							 							  ticket,
							 							  imageId,
							 							  imageUrl,
							 							  language));
				 }
				 
				 mHighscoreList.setLastHighscoreEntries(lastHighscoreEntries);
				 
			 } catch (JSONException e) {
			 Log.e(TAG, e.getMessage());
			 }
			 
			 // Called even after a parse error; remainingTime is still -1 if the error came before
			 // remaindingTime was read.
			 resultListener.success(remainingTime);
			 }
		
			 // The batch callback does nothing; this request is handled as a single response.
			 @Override
			 public void callCompleted(List<JSONRPC2Response> jsonResponseList) {}
		
			 @Override
			 public void callFailed(String error) {
			 resultListener.failure(error);
			 }
		 }, mLocale);
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public VCHighscoreList getHighscoreList() {
		return mHighscoreList;
	}

	/**
	 * Asks the server about the given tickets and passes back the strings of the array in the data
	 * payload; a payload that does not parse as a JSON array goes to failure with the exception
	 * message.
	 */
	public void checkTickets(final VCCarlsbergCheckTicketsResultListener resultListener, String[] tickets, String language) {
		VCCarlsbergRpcClient.getInstance().checkTickets(
		new JsonRpcClientCallResultListener() {
			
			 @Override
			 public void callCompleted(JSONRPC2Response jsonResponse) {
				 try {
					 JSONArray data = new JSONArray(JsonRpcParser.getData(jsonResponse.getResult()));
					 // The result keeps the JSON array's length and order; an empty array yields
					 // success with a zero-length array.
					 String[] redeemedTickets = new String[data.length()];
					 for (int i = 0; i < data.length(); i++) {
						 redeemedTickets[i] = data.getString(i);
					 }
					 resultListener.success(redeemedTickets);
				 } catch (JSONException e) {
					 resultListener.failure(e.getMessage());
				 }
			 }
			 
			 @Override
			 public void callCompleted(List<JSONRPC2Response> jsonResponseList) {}
			
			 @Override
			 public void callFailed(String error) {
				 resultListener.failure(error);
			 }
		}, tickets, language);
	}
	
	/**
	 * success is called for any completed response without reading its result; only callFailed
	 * reports an error.
	 */
	public void updateSystem(final VCCarlsbergUpdateSystemResultListener resultListener, String language) {
		VCCarlsbergRpcClient.getInstance().updateSystem(
		new JsonRpcClientCallResultListener() {
			
			 @Override
			 public void callCompleted(JSONRPC2Response jsonResponse) {
				 resultListener.success();
			 }
			 
			 @Override
			 public void callCompleted(List<JSONRPC2Response> jsonResponseList) {}
			
			 @Override
			 public void callFailed(String error) {
				 resultListener.failure(error);
			 }
		}, language);
	}
	
	/**
	 * Unlike the other calls, the raw result rather than its getData payload is parsed as an
	 * object; its integer code goes to success, and a result without code goes to failure.
	 */
	public void redeemTicket(final VCCarlsbergRedeemTicketResultListener resultListener, String ticket, String language) {
		VCCarlsbergRpcClient.getInstance().redeemTicket(
		new JsonRpcClientCallResultListener() {
			
			 @Override
			 public void callCompleted(JSONRPC2Response jsonResponse) {
				try {
					JSONObject data = new JSONObject(jsonResponse.getResult().toString());
					resultListener.success(data.getInt("code"));
				} catch (JSONException e) {
					resultListener.failure(e.getMessage());
				}
			 }
			 
			 @Override
			 public void callCompleted(List<JSONRPC2Response> jsonResponseList) {}
			
			 @Override
			 public void callFailed(String error) {
				 resultListener.failure(error);
			 }
		}, ticket, language);
	}

	
	/**
	 * Every value is sent as a form field string, including score and isAndroid; the background
	 * task reports the new entry's ticket or an error to the listener.
	 */
	public void createHighscoreEntry(final VCCarlsbergCreateHighscoreEntryResultListener resultListener, String name, String score, String pushId, String language) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("language", language);
		params.put("name", name);
		params.put("score", score);
		params.put("pushId", pushId);
		params.put("isAndroid", "true");
		
		new VCCreateHighscoreEntryAsyncTask(resultListener).execute(params);
	}

	/**
	 * profileImage must be a non-null File; it is sent as a file part while language and ticket go
	 * as text parts.
	 */
	public void uploadImage(final VCCarlsbergUploadImageResultListener resultListener, String ticket, File profileImage, String language) {
	
		Map<String, Object> params = new HashMap<String, Object>();
			
		params.put("language", language);
		params.put("ticket", ticket);
		params.put("profileImage", profileImage);
			
		new UploadPictureAsyncTask(resultListener).execute(params);
		
	}
	
	/**
	 * Posts the entry as a URL-encoded form in doInBackground, keeps the response text in result,
	 * and parses it on the UI thread in onPostExecute; these fields carry state between the two
	 * steps, so each instance serves one execute call.
	 */
	class VCCreateHighscoreEntryAsyncTask extends
		AsyncTask<Map<String, Object>, String, Void> {

		InputStream inputStream = null;
		String result = "";

		VCCarlsbergCreateHighscoreEntryResultListener resultListener;
		
		VCCreateHighscoreEntryAsyncTask(VCCarlsbergCreateHighscoreEntryResultListener resultListener) {
			this.resultListener = resultListener;
		}
		
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(@SuppressWarnings("unchecked") Map<String, Object>... params) {
			// The endpoint is the configured server URL string resource with the create-entry path
			// appended.
			String url_select = AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + VCCarlsbergRpcClient.CREATE_ENTRY;

			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

			Map<String, Object> jsonParams = params[0];

			// Values must be non-null, since each is turned into a string with toString before any
			// request is made.
			for (String key : jsonParams.keySet()) {
				param.add(new BasicNameValuePair(key, jsonParams.get(key)
						.toString()));
			}

			// http post
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url_select);
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				// Errors are only logged; inputStream then stays null, the read below throws into
				// the empty catch, and result keeps its empty value.
				inputStream = entity.getContent();
			} catch (UnsupportedEncodingException e) {
				Log.e(UnsupportedEncodingException.class.getName(),
						e.toString());
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}

			// convert inputStream to string
			try {
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();

				String line = null;
				while ((line = bReader.readLine()) != null) {
					// Each line gets a trailing newline, which the JSON parser treats as
					// whitespace.
					sBuilder.append(line + "\n");
				}

				inputStream.close();
				result = sBuilder.toString();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// An empty or malformed result is reported as a failure.
			try {
				// JSON Parsing of data
				JSONObject jsonObject = new JSONObject(result);
				
				// The ticket is read from data.newEntry.ticket; a missing level at any step throws
				// JSONException and goes to failure.
				JSONObject data = jsonObject.getJSONObject("data");
				JSONObject newEntry = data.getJSONObject("newEntry");
				String ticket = newEntry.getString("ticket");
				Log.d(TAG, ticket);
				
				resultListener.success(ticket);
				
			} catch (JSONException e) {
				Log.e("JSONException", "Error: " + e.toString());
				resultListener.failure(e.toString());
			}
		}

	}
	
	/**
	 * Follows the same flow as the entry task but sends a multipart body; statusCode is set only
	 * when a response arrives and alone decides success in onPostExecute.
	 */
	class UploadPictureAsyncTask extends
			AsyncTask<Map<String, Object>, String, Void> {

		InputStream inputStream = null;
		String result = "";
		int statusCode;

		VCCarlsbergUploadImageResultListener resultListener;
		
		public UploadPictureAsyncTask(VCCarlsbergUploadImageResultListener resultListener) {
			this.resultListener = resultListener;
		}

		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(@SuppressWarnings("unchecked") Map<String, Object>... params) {
			String url_select = AppApplication.getAppContext().getString(R.string.config_highscore_server_url) + VCCarlsbergRpcClient.UPLOAD_PHOTO;
			
			ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

			Map<String, Object> jsonParams = params[0];

			for (String key : jsonParams.keySet()) {
				param.add(new BasicNameValuePair(key, jsonParams.get(key)
						.toString()));
			}
			
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();	
			
			// The file part is always labelled image/png and named after the file, whatever the
			// file holds.
			File file = (File)jsonParams.get("profileImage");
			builder.addBinaryBody("profileImage", file, ContentType.create("image/png"), file.getName());
			builder.addTextBody("language", jsonParams.get("language").toString());
			builder.addTextBody("ticket", jsonParams.get("ticket").toString());
			
			// http post
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url_select);
				httpPost.setEntity(builder.build());	
						
				HttpResponse response = httpClient.execute(httpPost);
				// The status is recorded before the body is read, so a non-200 response still
				// reaches the failure message together with its body text.
				statusCode = response.getStatusLine().getStatusCode();
				HttpEntity entity = response.getEntity();
				inputStream = entity.getContent();
			} catch (UnsupportedEncodingException e) {
				Log.e(UnsupportedEncodingException.class.getName(),
						e.toString());
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				Log.e("ClientProtocolException", e.toString());
				e.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e("IllegalStateException", e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("IOException", e.toString());
				e.printStackTrace();
			}

			// convert inputStream to string
			try {
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf-8"), 8);
				StringBuilder sBuilder = new StringBuilder();
				String line = null;
				while ((line = bReader.readLine()) != null) {
					sBuilder.append(line + "\n");
				}
				inputStream.close();
				result = sBuilder.toString();
			} catch (Exception e) {
			}
	
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Success only when the server accepted the upload (HTTP 200); a failed request
			// leaves the status at 0.
			if (statusCode == HttpStatus.SC_OK) {
				resultListener.success();
			} else {
				resultListener.failure("Upload failed: " + statusCode + " " + result);
			}
		}

	}
}
