package dk.melnetix.lib.infoobject;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;

import dk.melnetix.lib.infoobject.jsonrpc.InfoGalleryJsonRpcClient;
import dk.melnetix.lib.infoobject.model.IGInfoObject;
import dk.melnetix.lib.infoobject.model.IGInfoObjectResultListener;
import dk.melnetix.lib.infoobject.model.InfoGalleryChannel;
import dk.melnetix.lib.infoobject.model.InfoGalleryChannelResultListener;
import dk.melnetix.lib.infoobject.model.InfoGalleryGallery;
import dk.melnetix.lib.infoobject.model.InfoGalleryGalleryResultListener;
import dk.melnetix.lib.infoobject.model.InfoGalleryId;
import dk.melnetix.lib.infoobject.model.InfoGalleryMedia;
import dk.melnetix.lib.infoobject.model.InfoGalleryMediaResultListener;
import dk.melnetix.lib.infoobject.model.cache.CacheConfiguration;
import dk.melnetix.lib.infoobject.model.cache.InfoGalleryCache;
import dk.melnetix.lib.infoobject.model.helper.NetworkHelper;
import dk.melnetix.lib.jsonrpc.JsonRpcClientCallResultListener;
import dk.melnetix.lib.jsonrpc.JsonRpcParser;
import dk.melnetix.lib.utils.AppConfiguration;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is capable of fetching and manipulating data from InfoGallery. It
 * can download data from the InfoGallery API and cache the results for offline
 * use. Information about channels, info object and media objects can be
 * fetched. To use this class the customerId and galleryId need to be set: <br>
 * {@code InfoGalleryManager.getInstance().setCustomerAndGalleryID(customerId, galleryId)}
 * 
 * In order to cache data the following code needs to be added:<br>
 * {@code InfoGalleryManager.getInstance().enableCaching(new CacheConfiguration(context))}
 */
public class InfoGalleryManager {
    /**
     * The Class name. Used for debugging.
     */
    public static final String TAG = InfoGalleryManager.class.getName();
    private static final String INFOGALLERY_MANAGER_SERVER_URL = "https://publish.example/ajax.php";
    private static final String INFOGALLERY_MANAGER_DEFAULT_LANGUAGE = "da";
    private static final String INFOGALLERY_MANAGER_DEFAULT_SEARCH_LANGUAGE = "da";
    /**
     * Maximum allowed information objects per request.
     */
    private static final int FETCH_LIMIT = 60;
    private static final InfoGalleryCache igCache = InfoGalleryCache.getInstance();
    private static InfoGalleryManager mInstance = null;
    private String mCustomerID;
    private String mGalleryID;
    private String mAuthenticationToken;
    private String mLanguage = INFOGALLERY_MANAGER_DEFAULT_LANGUAGE;
    private String mSearchLanguage = INFOGALLERY_MANAGER_DEFAULT_SEARCH_LANGUAGE;
    private URL mServerUrl;
    private boolean cacheEnabled = false;
    private Context mContext;

    /**
     * Synchronization object guarding the objects collected by the batches of an info object
     * fetch
     */
    Object lock = new Object();

    private InfoGalleryManager() {
        try {
            // The URL is a constant, so this exception is not expected; if it occurred mServerUrl
            // would remain null.
            mServerUrl = new URL(INFOGALLERY_MANAGER_SERVER_URL);
        } catch (MalformedURLException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Gets the single instance of InfoGalleryManager.
     * 
     * @return single instance of InfoGalleryManager
     */
    public static InfoGalleryManager getInstance() {
        // Lazy creation with no synchronization; the first calls should come from a single thread.
        if (mInstance == null) {
            mInstance = new InfoGalleryManager();
        }
        return mInstance;
    }

    /**
     * Enables cache functionality by initiating the cache and writing the configuration
     * @param cacheConfig - An instance of {@link CacheConfiguration} that contains the settings of the cache
     * @return {@code true} If initiation succeeded, {@code false} otherwise.
     */
    public boolean enableCaching(CacheConfiguration cacheConfig) {
        boolean result = true;
        try {
            // The flag is set before the cache is initialised and cleared again when initCache
            // throws and false is returned.
            cacheEnabled = true;
            igCache.initCache(cacheConfig);
        } catch (IOException e) {
            Log.w(TAG, e.getMessage());
            cacheEnabled = false;
            result = false;
        }
        return result;
    }

    /**
     * Clears the cache
     */
    public void clearCache() {
        if (cacheEnabled) {
            igCache.clearCache();
        }
    }

    /**
     * Set the customer id and gallery id
     * @param customerID
     * @param galleryID
     */
    public void setCustomerAndGalleryID(String customerID, String galleryID) {
        // The fields are written on the singleton, so calling this on any reference always changes
        // the shared instance.
        InfoGalleryManager infoGalleryManager = InfoGalleryManager.getInstance();
        infoGalleryManager.mCustomerID = customerID;
        infoGalleryManager.mGalleryID = galleryID;
    }
    
    public void setAppConfiguration(AppConfiguration configuration, Context context) {
        InfoGalleryManager infoGalleryManager = InfoGalleryManager.getInstance();
        infoGalleryManager.mCustomerID = configuration.getCustomerId();
        infoGalleryManager.mGalleryID = configuration.getGalleryId();
        infoGalleryManager.mAuthenticationToken = configuration.getApiKey();
        infoGalleryManager.mContext = context;
        // The server base comes from the configuration preferences; the constant stays when none is set.
        int key = configuration.getProductionMode() ? R.string.prefs_production_mode_server_url
                : R.string.prefs_developer_mode_server_url;
        String base = context.getSharedPreferences(context.getString(R.string.configuration_preferences), Context.MODE_PRIVATE)
                .getString(context.getString(key), null);
        try {
            if (base != null) {
                infoGalleryManager.mServerUrl = new URL(base + "ajax.php");
            }
        } catch (MalformedURLException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    /**
     * Set the application context so that it is possible to fetch data form internet.
     * @param context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setCustomerIDGalleryIDAndAuthenticationCookie(String customerID, String galleryID,
            String authenticationCookie) {
        setCustomerAndGalleryID(customerID, galleryID);
        setAuthenticationCookie(authenticationCookie);
    }

    public void setAuthenticationCookie(String authenticationCookie) {
        InfoGalleryManager infoGalleryManager = InfoGalleryManager.getInstance();
        infoGalleryManager.mAuthenticationToken = authenticationCookie;
    }

    /**
     * The response is ignored in every case, so this call stores no token; use
     * setAuthenticationCookie for that.
     */
    public void authenticate(String customerID, String username, String password) {
        InfoGalleryJsonRpcClient client = InfoGalleryJsonRpcClient.getInstance();
        client.authenticate(new JsonRpcClientCallResultListener() {

            @Override
            public void callFailed(String errorMessage) {
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> response) {
            }

            @Override
            public void callCompleted(JSONRPC2Response response) {
            }
        }, customerID, username, password);
    }

    /**
     * Fetches all channels and all affiliated information objects
     * @param resultListener A listener that is called when the information objects have been fetched.
     */
    public void fetchAllInfoObjects(final IGInfoObjectResultListener resultListener) {
        fetchChannels(new InfoGalleryChannelResultListener() {

            @Override
            public void getResult(List<InfoGalleryChannel> result) {
                ArrayList<InfoGalleryId> infoObjectIds = new ArrayList<InfoGalleryId>();
                // Find all the channels in a given gallery and extract all
                // information objects
                for (InfoGalleryChannel igC : result) {
                    infoObjectIds.addAll(igC.getInfoObjectIds());
                }

                // Ids from all channels are joined in channel order; an id in several channels is
                // requested more than once.
                fetchInfoObjects(infoObjectIds, resultListener);
            }

            @Override
            public void onError(String errorMessage) {
                resultListener.onError(errorMessage);
            }

        });
    }

    /**
     * Fetches all the channels belonging to a gallery.
     * @param resultListener A listener that is called after the information are retrieved.
     */
    public void fetchChannels(final InfoGalleryChannelResultListener resultListener) {
        final ArrayList<InfoGalleryChannel> IG_CHANNELS = new ArrayList<InfoGalleryChannel>();
        // Check if caching is enabled and return from cache if there is a
        // fresh version
        if (cacheEnabled) {
            // Channel freshness is keyed on the gallery id; fetchChannelsOnline stores the first
            // gallery under its local id, which this lookup finds when the two ids match.
            if (igCache.hasFresh(mGalleryID)) {
                IG_CHANNELS.addAll(igCache.getAllInfoGalleryChannels());
                resultListener.getResult(IG_CHANNELS);
            } else {
                // Check if there is a working internet connection
                if (NetworkHelper.isNetworkConnected(mContext)) {
                    fetchChannelsOnline(resultListener);
                } else {
                    // Offline with stale data, the old cached channels are still better than
                    // nothing; only a null from the cache becomes an error.
                    List<InfoGalleryChannel> igOldCache = igCache.getAllInfoGalleryChannels();
                    if (igOldCache != null) {
                        resultListener.getResult(igOldCache);
                    } else {
                        resultListener.onError("Unable to fetch data.");
                    }
                }
            }
        } else {

            fetchChannelsOnline(resultListener);
        }
    }

    /**
     * Fetches all specified information objects
     * @param infoObjectIds the list of ids to retrieve
     * @param resultListener A listener that is called after the information are retrieved.
     */
    public void fetchInfoObjects(List<InfoGalleryId> infoObjectIds,
            IGInfoObjectResultListener resultListener) {
        final ArrayList<IGInfoObject> IG_INFORMATION_OBJECTS = new ArrayList<IGInfoObject>();
        final ArrayList<InfoGalleryId> OBJECTS_TO_FETCH = new ArrayList<InfoGalleryId>();
        // Check if caching is enabled
        if (cacheEnabled) {
            // Sort the information objects into cached or not based on cache
            // validation
            for (InfoGalleryId object_id : infoObjectIds) {
                // Freshness is checked by the object's local id, the same key used by igCache.put
                // after an online fetch.
                if (igCache.hasFresh(object_id.getLocalId())) {
                    IG_INFORMATION_OBJECTS.add(igCache.getInfoObject(object_id));
                } else {
                    OBJECTS_TO_FETCH.add(object_id);
                }
            }

            // Check if any of the objects should be retrieved online
            if (OBJECTS_TO_FETCH.isEmpty() && !IG_INFORMATION_OBJECTS.isEmpty()) {
                resultListener.getResult(IG_INFORMATION_OBJECTS);
            }
            // Check if connection is available
            else if (NetworkHelper.isNetworkConnected(mContext)) {
                // Only an empty id list reaches here with nothing to fetch; it gets the empty list.
                if (!OBJECTS_TO_FETCH.isEmpty()) {
                    fetchInfoObjectsOnline(OBJECTS_TO_FETCH, resultListener, IG_INFORMATION_OBJECTS);
                } else {
                    resultListener.getResult(IG_INFORMATION_OBJECTS);
                }
            } else {
                // Fetch from cache when no connection is available
                resultListener.getResult(igCache.getInfoObjects(infoObjectIds));
            }
        } else {
            fetchInfoObjectsOnline(infoObjectIds, resultListener, null);
        }
    }

    private void fetchChannelsOnline(final InfoGalleryChannelResultListener resultListener) {
        final ArrayList<InfoGalleryChannel> IG_CHANNEL_OBJECTS = new ArrayList<InfoGalleryChannel>();
        // Parameter configuration:
        // param 1-2: The languages to be used
        // query: empty
        Object[] searchGalleriesParamList = new Object[] { mLanguage, mSearchLanguage, "", false,
                new Object(), new Object(), 0, 0
        };
        searchGalleries(searchGalleriesParamList, new InfoGalleryGalleryResultListener() {
            @Override
            public void getResult(List<InfoGalleryGallery> result) {
                ArrayList<InfoGalleryId> igChannelIds = new ArrayList<InfoGalleryId>();
                if (cacheEnabled && !result.isEmpty()) {
                    // Only the first gallery of the result is cached.
                    igCache.put(result.get(0).getId().getLocalId(), result.get(0).getJsonString());
                }
                // Convert from galleries to channels
                for (InfoGalleryGallery ig : result) {
                    igChannelIds.addAll(ig.getChannelIds());
                }
                // Convert IDs to proper format inside provided JSON Object
                JSONObject providedJsonObject = infoGalleryIdsToJSON(igChannelIds);
                // Search for channels
                Object[] searchChannelsParamList = new Object[] { mLanguage, mSearchLanguage, "",
                        false, providedJsonObject, new Object(), 0, 0
                };
                searchChannels(searchChannelsParamList, new InfoGalleryChannelResultListener() {

                    @Override
                    public void getResult(List<InfoGalleryChannel> result) {
                        IG_CHANNEL_OBJECTS.addAll(result);
                        if (cacheEnabled) {
                            for (InfoGalleryChannel igC : IG_CHANNEL_OBJECTS) {
                                igCache.put(igC.getId().getLocalId(), igC.getJsonString());
                            }
                        }
                        resultListener.getResult(IG_CHANNEL_OBJECTS);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        resultListener.onError(errorMessage);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                resultListener.onError(errorMessage);
            }
        });
    }

    /**
     * Get information objects online from the infogallery API
     * @param objectsToFetch - the list of ids to fetch online
     * @param resultListener - the resultlistener called after completion of the request
     * @param cached - Objects returned from the cache or null if no caching is enabled
     */
    private void fetchInfoObjectsOnline(final List<InfoGalleryId> objectsToFetch,
            final IGInfoObjectResultListener resultListener, final List<IGInfoObject> cached) {
        // Parameter configuration:
        // param 1-2: The languages to be used
        // query: empty
        final ArrayList<IGInfoObject> IG_INFORMATION_OBJECTS = new ArrayList<IGInfoObject>();
        // Keeps track of the finished batches of this call alone, so calls that overlap on the
        // singleton keep their own counts. Both success and error results increase it.
        final AtomicInteger requestsFinished = new AtomicInteger();
        // Number of batches, rounded up so a partial last batch still counts, e.g. 130 ids with a
        // limit of 60 gives ceil(2.17) = 3 requests (60, 60 and 10 ids); an empty list gives 0
        // requests and the empty list at once.
        final int NUMBER_OF_REQUESTS = (int) Math.ceil(objectsToFetch.size()
                / Double.valueOf(FETCH_LIMIT));
        if (NUMBER_OF_REQUESTS == 0) {
            resultListener.getResult(IG_INFORMATION_OBJECTS);
        }
        for (int requestsDone = 0; requestsDone < NUMBER_OF_REQUESTS; requestsDone++) {
            int lowerIndex = requestsDone * FETCH_LIMIT;
            // We might be near the end of the list. Min function to prevent
            // index out of bounds exception
            int upperIndex = Math.min(objectsToFetch.size(), lowerIndex + FETCH_LIMIT);

            JSONObject providedJsonObject = infoGalleryIdsToJSON(objectsToFetch.subList(lowerIndex,
                    upperIndex));
            Object[] searchInfoObjectsParamList = new Object[] { mLanguage, mSearchLanguage, "",
                    false, providedJsonObject, new Object(), 0, 0, 1
            };
            searchInfoObjects(searchInfoObjectsParamList, new IGInfoObjectResultListener() {
                @Override
                public void getResult(List<IGInfoObject> result) {
                    // Batch results come from background parse tasks, so the cache writes, the
                    // list append and the counter increment are done together under the lock.
                    synchronized (lock) {
                        if (cacheEnabled) {
                            for (IGInfoObject ig : result) {
                                igCache.put(ig.getId().getLocalId(), ig.getJsonString());
                            }
                        }

                        IG_INFORMATION_OBJECTS.addAll(result);
                        requestsFinished.incrementAndGet();
                    }
                    // The combined list is delivered once the counter reaches the number of
                    // batches; an error also increments the counter, so a failed batch still lets
                    // the others complete, but then the result lacks that batch's objects.
                    if (NUMBER_OF_REQUESTS == requestsFinished.get()) {
                        if (cacheEnabled) {
                            // With caching enabled "cached" is the list of fresh cached objects
                            // passed in by fetchInfoObjects, so online and cached objects are
                            // returned as one list.
                            IG_INFORMATION_OBJECTS.addAll(cached);
                        }
                        resultListener.getResult(IG_INFORMATION_OBJECTS);
                    } else if (NUMBER_OF_REQUESTS < requestsFinished.get()) {
                        Log.e(TAG, "Exceeded number of requests");
                        if (cacheEnabled) {
                            IG_INFORMATION_OBJECTS.addAll(cached);
                        }
                        resultListener.getResult(IG_INFORMATION_OBJECTS);
                    }
                    Log.w(TAG, "Result: Finished " + requestsFinished.get() + " out of "
                            + NUMBER_OF_REQUESTS + " calls");
                }

                @Override
                public void onError(String errorMessage) {
                    synchronized (lock) {
                        requestsFinished.incrementAndGet();
                    }
                    // Each failing batch reports its own error, so one call can produce several
                    // onError calls and also a later getResult.
                    resultListener.onError(errorMessage);
                    Log.w(TAG, "Error: Finished " + requestsFinished.get() + " out of "
                            + NUMBER_OF_REQUESTS + " calls");
                }
            });
        }
    }

    /**
     * Download media.
     * @param mediaToFetch - the list of ids to retrieve from the API
     * @param resultListener - the resultlistener called after the query has completed, with null
     *            when it fails
     * @param cached - list of {@link InfoGalleryMedia} objects found in the cache
     */
    private void fetchMediaObjectsOnline(final List<InfoGalleryId> mediaToFetch,
            final InfoGalleryMediaResultListener resultListener, final List<InfoGalleryMedia> cached) {
        // Parameter configuration:
        // param 1-2: The languages to be used
        // query: empty
        JSONObject providedJsonObject = infoGalleryIdsToJSON(mediaToFetch);
        Object[] searchMediaParamList = new Object[] { mLanguage, mSearchLanguage, "", false,
                providedJsonObject, new Object(), 0, 0
        };
        searchMedia(searchMediaParamList, new InfoGalleryMediaResultListener() {
            @Override
            public void getResult(List<InfoGalleryMedia> result) {
                resultListener.getResult(result);
            }
        });
    }

    public void fetchMedia(final List<InfoGalleryId> mediaToFetch,
            final InfoGalleryMediaResultListener resultListener) {
        fetchMediaObjectsOnline(mediaToFetch, resultListener, null);
    }

    /**
     * Call searchInfoObjects registered in InfoGalleryJsonRpcClient
     * @param paramList
     * @param resultListener
     */
    private void searchInfoObjects(Object[] paramList,
            final IGInfoObjectResultListener resultListener) {
        InfoGalleryJsonRpcClient client = InfoGalleryJsonRpcClient.getInstance();
        client.searchInfoObjects(new JsonRpcClientCallResultListener() {

            @Override
            public void callFailed(String reason) {
                resultListener.onError(reason);
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> responses) {
                // A batched response list is not parsed; the listener gets an empty list instead
                // of an error.
                resultListener.getResult(new ArrayList<IGInfoObject>());
            }

            @Override
            public void callCompleted(JSONRPC2Response response) {
                // Parse the response in the background
                Object[] params = new Object[] { resultListener, response };
                DownloadFilesTask mDownloadTask = new DownloadFilesTask();
                mDownloadTask.execute(new Object[] { params });
            }
        }, paramList);
    }

    /**
     * Call searchGalleries registered in InfoGalleryJsonRpcClient
     * @param paramList
     * @param resultListener
     */
    private void searchGalleries(Object[] paramList,
            final InfoGalleryGalleryResultListener resultListener) {
        InfoGalleryJsonRpcClient client = InfoGalleryJsonRpcClient.getInstance();
        client.searchGalleries(new JsonRpcClientCallResultListener() {

            @Override
            public void callFailed(String reason) {
                resultListener.onError(reason);
                Log.e(TAG + ":searchGalleries", reason);
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> responses) {
                callFailed("List result not implemented");
            }

            @Override
            public void callCompleted(JSONRPC2Response response) {

                boolean resultField;
                try {
                    resultField = JsonRpcParser.getResult(response.getResult());
                    if (resultField) {
                        String dataAsString = JsonRpcParser.getData(response.getResult());
                        ArrayList<InfoGalleryGallery> objectList = new ArrayList<InfoGalleryGallery>();
                        JSONObject results = new JSONObject(dataAsString);
                        JSONArray gallery_objects = results.getJSONArray("data");
                        for (int i = 0; i < gallery_objects.length(); i++) {
                            objectList.add(InfoGalleryGallery.fromJsonObject(gallery_objects
                                    .getJSONObject(i)));
                        }
                        resultListener.getResult(objectList);
                    } else {
                        callFailed("Result is false");
                    }
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                    callFailed(e.getMessage());
                }

            }
        }, paramList);
    }

    /**
     * Call searchChannels registered in InfoGalleryJsonRpcClient
     * @param paramList
     * @param resultListener
     */
    private void searchChannels(Object[] paramList,
            final InfoGalleryChannelResultListener resultListener) {
        InfoGalleryJsonRpcClient client = InfoGalleryJsonRpcClient.getInstance();
        client.searchChannels(new JsonRpcClientCallResultListener() {

            @Override
            public void callFailed(String reason) {
                resultListener.onError(reason);
                Log.d(TAG, reason);
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> responses) {
                callFailed("List result not implemented");
            }

            @Override
            public void callCompleted(JSONRPC2Response response) {

                boolean resultField;
                try {
                    resultField = JsonRpcParser.getResult(response.getResult());
                    if (resultField) {
                        String dataAsString = JsonRpcParser.getData(response.getResult());
                        ArrayList<InfoGalleryChannel> objectList = new ArrayList<InfoGalleryChannel>();
                        JSONObject results = new JSONObject(dataAsString);
                        JSONArray channel_objects = results.getJSONArray("data");
                        for (int i = 0; i < channel_objects.length(); i++) {
                            objectList.add(InfoGalleryChannel.fromJsonObject(channel_objects
                                    .getJSONObject(i)));
                        }
                        resultListener.getResult(objectList);
                    } else {
                        callFailed("Result is false");
                    }
                } catch (JSONException e) {
                    Log.w(TAG, e.getMessage());
                    callFailed(e.getMessage());
                }
            }
        }, paramList);
    }

    /**
     * Download media from the API.
     * @param paramList
     * @param resultListener
     */
    private void searchMedia(Object[] paramList,
            final InfoGalleryMediaResultListener resultListener) {
        InfoGalleryJsonRpcClient client = InfoGalleryJsonRpcClient.getInstance();
        client.searchMedia(new JsonRpcClientCallResultListener() {

            @Override
            public void callFailed(String reason) {
                Log.w(TAG + ":searchMedia", reason);
                resultListener.getResult(null);
            }

            @Override
            public void callCompleted(List<JSONRPC2Response> responses) {
                callFailed("List result not implemented");
            }

            @Override
            public void callCompleted(JSONRPC2Response response) {
                // Start background download of media
                Object[] params = new Object[] { resultListener, response };
                DownloadMediaTask mDownloadTask = new DownloadMediaTask();
                mDownloadTask.execute(new Object[] { params });
            }// end of callCompleted(JSONRPC2Response response)
        }, paramList);
    }

    /**
     * Convert list of {@link InfoGalleryId} to JSONObject
     * @param infogalleryIds - the list to be converted
     * @return the ids in JSONObject format.
     */
    private JSONObject infoGalleryIdsToJSON(List<InfoGalleryId> infogalleryIds) {
        JSONObject result = new JSONObject();
        JSONArray idsInJSON = new JSONArray();
        JSONObject idJson;
        try {
            for (InfoGalleryId infoGId : infogalleryIds) {
                idJson = new JSONObject();
                // Each id becomes {"id": local id, "customerId": customer id} inside an "ids"
                // array, the filter format the search calls expect.
                idJson.put("id", infoGId.getLocalId());
                idJson.put("customerId", infoGId.getCustomerId());
                idsInJSON.put(idJson);
            }
            result.put("ids", idsInJSON);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        return result;
    }
    
    /**
     * Converts an InfogalleryId into a JSONObject
     * @param infoGalleryId - The ID to convert
     * @return the infoGalleryId in JSONObject format.
     */
    private JSONObject infoGalleryIdToJSON(InfoGalleryId infoGalleryId) {
        JSONObject result = new JSONObject();
        JSONArray idsInJSON = new JSONArray();
        JSONObject idJson;
        try {
                idJson = new JSONObject();
                idJson.put("id", infoGalleryId.getLocalId());
                idJson.put("customerId", infoGalleryId.getCustomerId());
                idsInJSON.put(idJson);
           
            result.put("ids", idsInJSON);
        } catch (JSONException e) {
            Log.w(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Parse information objects in the background
     */
    private class DownloadFilesTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object[] objectParams = (Object[]) params[0];
            boolean resultField;
            try {
                resultField = JsonRpcParser
                        .getResult(((JSONRPC2Response) objectParams[1]).getResult());
                if (resultField) {
                    String dataAsString = JsonRpcParser.getData(((JSONRPC2Response) objectParams[1])
                            .getResult());
                    ArrayList<IGInfoObject> objectList = new ArrayList<IGInfoObject>();
                    JSONObject results = new JSONObject(dataAsString);
                    JSONArray infoObjects = results.getJSONArray("data");
                    for (int i = 0; i < infoObjects.length(); i++) {
                        objectList.add(IGInfoObject.fromJsonObject(infoObjects.getJSONObject(i)));
                    }
                    ((IGInfoObjectResultListener) objectParams[0]).getResult(objectList);
                } else {
                    ((IGInfoObjectResultListener) objectParams[0]).onError("Result is false");
                }
            } catch (JSONException e) {
                Log.w(TAG, e.getMessage());
                ((IGInfoObjectResultListener) objectParams[0]).onError(e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * Parse media in the background
     */
    private class DownloadMediaTask extends AsyncTask<Object, Integer, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object[] objectParams = (Object[]) params[0];
            boolean resultField;
            try {
                resultField = JsonRpcParser
                        .getResult(((JSONRPC2Response) objectParams[1]).getResult());
                if (resultField) {
                    String dataAsString = JsonRpcParser.getData(((JSONRPC2Response) objectParams[1])
                            .getResult());
                    ArrayList<InfoGalleryMedia> objectList = new ArrayList<InfoGalleryMedia>();
                    JSONObject results = new JSONObject(dataAsString);
                    JSONArray mediaObjects = results.getJSONArray("data");
                    for (int i = 0; i < mediaObjects.length(); i++) {
                        objectList.add(InfoGalleryMedia
                                .fromJsonObject(mediaObjects.getJSONObject(i)));
                    }
                    ((InfoGalleryMediaResultListener) objectParams[0]).getResult(objectList);
                } else {
                    ((InfoGalleryMediaResultListener) objectParams[0]).getResult(null);
                }
            } catch (JSONException e) {
                Log.w(TAG, e.getMessage());
                ((InfoGalleryMediaResultListener) objectParams[0]).getResult(null);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    public String getAuthenticationToken() {
        return mAuthenticationToken;
    }

    public URL getServerUrl() {
        return mServerUrl;
    }
}
