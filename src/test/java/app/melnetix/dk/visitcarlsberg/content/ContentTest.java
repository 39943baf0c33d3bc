/*
 * Robolectric tests that drive the app's content screens and its InfoGallery client against a
 * local stub server, started once per class with an extra context that serves empty or unreadable
 * answers. Before each test the VCDataSource singleton is cleared by reflection, so every test
 * starts its own content fetch. serverAt rewrites the server URL settings and hands the
 * configuration back to InfoGalleryManager, which points later calls at a chosen stub path.
 * Fetches finish asynchronously, so tests wait on conditions, and the Result listener keeps the
 * first delivery or the last error in volatile fields that the waiting thread reads.
 */
package app.melnetix.dk.visitcarlsberg.content;

import static app.melnetix.dk.visitcarlsberg.Screens.clickItem;
import static app.melnetix.dk.visitcarlsberg.Screens.next;
import static app.melnetix.dk.visitcarlsberg.Screens.text;
import static app.melnetix.dk.visitcarlsberg.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.disklrucache.DiskLruCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCCacheConfiguration;
import app.melnetix.dk.visitcarlsberg.activity.VCAgeVerificationActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCBrewersChallengeIntro;
import app.melnetix.dk.visitcarlsberg.activity.VCHomeActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCIntroToVisitCarlsbergContentActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCProgramContentActivity;
import app.melnetix.dk.visitcarlsberg.activity.VCSelectLanguageActivity;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.infoobject.model.IGInfoObject;
import dk.melnetix.lib.infoobject.model.IGInfoObjectResultListener;
import dk.melnetix.lib.infoobject.model.InfoGalleryId;
import dk.melnetix.lib.infoobject.model.InfoGalleryMedia;
import dk.melnetix.lib.infoobject.model.InfoGalleryMediaResultListener;
import dk.melnetix.lib.infoobject.model.cache.InfoGalleryCache;
import dk.melnetix.lib.utils.AppConfiguration;
import stubserver.StubServer;

/** Introduction, visit hub, program, the challenge's disclaimer and slides, the InfoGallery client and its cache. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Runs once before any test; the handler below decides its answer by the JSON-RPC method named
     * in the request.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        // Answers no galleries or channels, and info objects and media with data that cannot be read.
        StubServer.start().createContext("/empty/", exchange -> {
            // The whole body is read so that the method name can be searched for anywhere in it.
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // For example, a body containing "searchMedia" gets the JSON string "unreadable" where
            // a list is expected, while a gallery or channel search gets an empty data array.
            String data = body.contains("searchInfoObjects") || body.contains("searchMedia") ? "\"unreadable\"" : "{\"data\":[]}";
            // Every answer is wrapped in a JSON-RPC 2.0 envelope whose inner result flag is true,
            // so only the data part differs between cases.
            byte[] answer = ("{\"jsonrpc\":\"2.0\",\"id\":null,\"result\":{\"result\":true,\"data\":" + data + "}}").getBytes("UTF-8");
            // The length passed here must equal the bytes written below, because a positive length
            // fixes the response's content length.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
    }

    @Before
    public void noContentYet() throws Exception {
        // Clearing the static field stops getInstance from handing back a data source that an
        // earlier test already filled, so hasData waits below really wait for this test's fetch.
        Field instance = VCDataSource.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void introductionShowsTheChosenLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent of the package starts the age check the way the launcher would.
        Activity age = Robolectric.buildActivity(VCAgeVerificationActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        age.findViewById(R.id.activity_age_verification_yes_button).performClick();
        Activity language = next(age);
        language.findViewById(R.id.activity_select_language_english_button).performClick();
        Activity intro = next(language);
        // The title is waited for because it is set only after the content has arrived from the
        // stub.
        waitUntil(() -> text(intro, R.id.activity_introduction_title_textview).equals("Welcome to the brewery"));
        assertEquals("Here you can see how beer is brewed and try your hand at the brewer's challenge.", text(intro, R.id.activity_introduction_content_textview));
        intro.findViewById(R.id.activity_introduction_start_button).performClick();
        // Only the started intent is checked; the home screen itself is not built here.
        assertEquals(VCHomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitHubShowsAboutWithItsResizedImageMapAndOpeningHoursInDanish() throws Exception {
        Activity hub = danishVisitHub();
        // Item 0 of the hub is the about entry; next gives the activity the click started.
        Activity about = next(clickItem(hub, R.id.activity_intro_to_visit_carlsberg_listview, 0));
        assertEquals("Om besøget", text(about, R.id.activity_intro_to_visit_carlsberg_content_title_textview));
        assertTrue(text(about, R.id.activity_intro_to_visit_carlsberg_content_description_textview).startsWith("Bryggeriet har brygget øl"));
        // The progress bar being gone is taken as the sign that the image load has finished.
        waitUntil(() -> about.findViewById(R.id.activity_intro_to_visit_carlsberg_content_progressbar).getVisibility() == View.GONE);
        // The images service cut the 480x360 picture to the screen's width by 300dp.
        BitmapDrawable image = (BitmapDrawable) ((ImageView) about.findViewById(R.id.activity_intro_to_visit_carlsberg_content_imageview)).getDrawable();
        assertEquals(about.getResources().getDisplayMetrics().widthPixels, image.getBitmap().getWidth());
        // Math.round turns the 300dp into pixels, so at density 1.5 the expected height is 450 and
        // at density 2 it is 600.
        assertEquals(Math.round(300 * about.getResources().getDisplayMetrics().density), image.getBitmap().getHeight());

        // Item 1 opens the map, whose entrance label comes from a string resource rather than from
        // the server.
        Activity map = next(clickItem(hub, R.id.activity_intro_to_visit_carlsberg_listview, 1));
        assertEquals(map.getString(R.string.activity_map_entrance), text(map, R.id.activity_map_entrance_textview));

        // Item 3 holds the opening hours; item 2, the program, is covered by the next test.
        Activity hours = next(clickItem(hub, R.id.activity_intro_to_visit_carlsberg_listview, 3));
        assertEquals("Åbningstider", text(hours, R.id.activity_intro_to_visit_carlsberg_content_title_textview));
        assertEquals("Tirsdag til søndag 10-17. Mandag lukket.", text(hours, R.id.activity_intro_to_visit_carlsberg_content_description_textview));
    }

    @Test
    public void programListsTheEntriesAndOpensTheDetailWithItsImage() throws Exception {
        // Position 2 of the hub menu opens the program list.
        Activity program = next(clickItem(danishVisitHub(), R.id.activity_intro_to_visit_carlsberg_listview, 2));
        ListView list = program.findViewById(R.id.activity_program_listview);
        // The adapter is set only once the entries have arrived, so a null adapter means the fetch
        // is still running.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row; position 1 is the second of
        // the three entries.
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_program_title_textview);
        assertEquals("Ølsmagning", row.getText().toString());

        // Clicking the same position opens that entry's detail screen.
        Activity detail = next(clickItem(program, R.id.activity_program_listview, 1));
        assertEquals(VCProgramContentActivity.class, detail.getClass());
        assertEquals("Ølsmagning", text(detail, R.id.activity_intro_to_visit_carlsberg_content_title_textview));
        assertEquals("Smag fire øl fra bryggeriets egne kældre.", text(detail, R.id.activity_intro_to_visit_carlsberg_content_description_textview));
        ImageView image = detail.findViewById(R.id.activity_intro_to_visit_carlsberg_content_imageview);
        waitUntil(() -> detail.findViewById(R.id.activity_intro_to_visit_carlsberg_content_progressbar).getVisibility() == View.GONE);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void disclaimerLinkOpensTheDisclaimer() throws Exception {
        // The locale is set before the activity is built, so the disclaimer is looked up in
        // English.
        VCLocalization.setLocale(RuntimeEnvironment.getApplication(), "en");
        Activity challenge = Robolectric.buildActivity(VCBrewersChallengeIntro.class).setup().visible().get();
        // Data must be present before the click, since the disclaimer's texts come from the
        // fetched content.
        waitUntil(() -> VCDataSource.getInstance().hasData());
        challenge.findViewById(R.id.activity_brewers_challenge_disclaimer_textview).performClick();
        Activity disclaimer = next(challenge);
        assertEquals(VCIntroToVisitCarlsbergContentActivity.class, disclaimer.getClass());
        assertEquals("Disclaimer", text(disclaimer, R.id.activity_intro_to_visit_carlsberg_content_title_textview));
        assertTrue(text(disclaimer, R.id.activity_intro_to_visit_carlsberg_content_description_textview).startsWith("The game is for guests over 18."));
    }

    @Test
    public void infoObjectIdsGoInRequestsOfSixtyWhileAnotherFetchRuns() throws Exception {
        // 133 ids (the 19 objects seven times) take three requests: 60, 60 and 13.
        List<InfoGalleryId> ids = new ArrayList<InfoGalleryId>();
        // i % 19 cycles the local ids over 4001 to 4019, so each id appears seven times.
        for (int i = 0; i < 133; i++) {
            ids.add(new InfoGalleryId("1001", String.valueOf(4001 + i % 19)));
        }
        Result one = new Result();
        // The one-id fetch is started first so that the large fetch runs while another is still in
        // flight.
        InfoGalleryManager.getInstance().fetchInfoObjects(ids.subList(0, 1), one);
        Result result = new Result();
        InfoGalleryManager.getInstance().fetchInfoObjects(ids, result);
        waitUntil(() -> one.objects != null && result.objects != null);
        assertEquals(1, one.objects.size());
        // Duplicates are kept: 133 ids give 133 objects, not 19.
        assertEquals(133, result.objects.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mediaComesByItsIds() throws Exception {
        // A one-element array serves as a holder the anonymous listener can write to.
        final List<InfoGalleryMedia>[] media = new List[1];
        InfoGalleryManager.getInstance().fetchMedia(Arrays.asList(new InfoGalleryId("1001", "5001")), new InfoGalleryMediaResultListener() {
            @Override
            public void getResult(List<InfoGalleryMedia> medias) {
                media[0] = medias;
            }
        });
        waitUntil(() -> media[0] != null);
        assertEquals(1, media[0].size());
        // The medium's original file URL is built on the stub's base URL.
        assertEquals(StubServer.BASE_URL + "infogallery/images/about.png", media[0].get(0).getOriginalMediaFile().getUrl());
    }

    @Test
    public void cacheAnswersWhenFreshAndOfflineWhenStaleWithItsDanishTextsWhole() throws Exception {
        Result first = new Result();
        // This first fetch goes to the stub and fills the cache with all 19 objects.
        InfoGalleryManager.getInstance().fetchAllInfoObjects(first);
        waitUntil(() -> first.objects != null);
        assertEquals(19, first.objects.size());

        // Fresh: the second fetch comes from the cache, the server is not reached.
        serverAt("infogallery/gone/");
        Result fresh = new Result();
        InfoGalleryManager.getInstance().fetchAllInfoObjects(fresh);
        waitUntil(() -> fresh.objects != null);
        // json compares the objects as sorted sets of their JSON strings, so delivery order does
        // not matter.
        assertEquals(json(first.objects), json(fresh.objects));

        // Stale (retention 0 minutes) and offline: the cached objects come back.
        VCCacheConfiguration stale = new VCCacheConfiguration(RuntimeEnvironment.getApplication(), "2001");
        stale.setRetentionTime(0);
        InfoGalleryManager.getInstance().enableCaching(stale);
        // A null active network makes the device look offline to code that asks the connectivity
        // service.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Result offline = new Result();
        InfoGalleryManager.getInstance().fetchAllInfoObjects(offline);
        waitUntil(() -> offline.objects != null);
        assertEquals(json(first.objects), json(offline.objects));
        // The stale cache answers without an error being reported alongside the objects.
        assertEquals(null, offline.error);
    }

    @Test
    public void objectsKeepTheirOwnFieldsParsedAndParcelled() throws Exception {
        JSONObject content = content();
        // The fourth info object gets a matching-referenced id added, so that field is exercised
        // by parsing and parcelling.
        JSONObject json = content.getJSONArray("infoObjects").getJSONObject(3)
                .put("matchingReferencedInfoObjectIds", new JSONArray("[{\"id\":\"4005\",\"customerId\":\"1001\"}]"));
        IGInfoObject object = IGInfoObject.fromJsonObject(json);
        // The local id of the reference is its "id" value.
        assertEquals("4005", object.getMatchingReferencedInfoObjectIds().get(0).getLocalId());
        Parcel parcel = Parcel.obtain();
        object.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel would start after the
        // written data.
        parcel.setDataPosition(0);
        IGInfoObject restored = IGInfoObject.CREATOR.createFromParcel(parcel);
        assertEquals("Gården", restored.getFieldGroupValAsString("da", "location", "value"));
        // The JSON string survives the parcel unchanged, including the added field.
        assertEquals(json.toString(), restored.getJsonString());

        // One empty region object still counts as a region; a medium with no thumbnails gives an
        // empty list.
        InfoGalleryMedia media = InfoGalleryMedia.fromJsonObject(content.getJSONArray("media").getJSONObject(0).put("regions", new JSONArray("[{}]")));
        assertEquals(1, media.getRegions().size());
        assertEquals(0, media.getThumbnailMediaFiles().size());
    }

    @Test
    public void cacheLeavesOutWhatIsMissingAndOutlivesItsRetentionMap() throws Exception {
        InfoGalleryCache cache = InfoGalleryCache.getInstance();
        VCCacheConfiguration config = new VCCacheConfiguration(RuntimeEnvironment.getApplication(), "2001");
        // A separate folder keeps this cache apart from entries that other tests have written.
        config.setCacheFolder("partial");
        cache.initCache(config);
        // With nothing cached yet, the list of all objects is null rather than empty.
        assertEquals(null, cache.getAllInfoObjects());
        // The gallery names channels 3001 and 3002; only 3001 is cached.
        cache.put("2001", content().getJSONArray("galleries").getJSONObject(0).toString());
        cache.put("3001", content().getJSONArray("channels").getJSONObject(0).toString());
        // Only cached channels are returned, so the missing 3002 is left out and the count is 1.
        assertEquals(1, cache.getAllInfoGalleryChannels().size());

        // A retention map that no longer parses: the entries stay, their times are gone.
        Field disk = InfoGalleryCache.class.getDeclaredField("mDiskCache");
        disk.setAccessible(true);
        DiskLruCache.Editor editor = ((DiskLruCache) disk.get(cache)).edit("retention_map");
        // A lone brace is not valid JSON, so the map cannot be parsed on the next init.
        editor.set(0, "{");
        editor.commit();
        // Initialising again rereads the retention map from disk.
        cache.initCache(config);
        // The cached 3001 entry has lost its time, so it is not counted as fresh.
        assertFalse(cache.hasFresh("3001"));
        cache.put("3002", content().getJSONArray("channels").getJSONObject(1).toString());
        // A new put records a time again, so 3002 is fresh.
        assertTrue(cache.hasFresh("3002"));
    }

    @Test
    public void serverErrorReachesOnErrorAndFailure() throws Exception {
        // The gone path answers HTTP 404 to every call.
        serverAt("infogallery/gone/");
        final boolean[] failed = new boolean[1];
        VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
            @Override
            public void success() {
            }

            @Override
            public void failure() {
                // The flag is set only if failure is delivered on the main looper, so a call from
                // another thread keeps the wait going.
                failed[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        waitUntil(() -> failed[0]);
        assertFalse(VCDataSource.getInstance().hasData());
        // The media fetch against the same server must fail too.
        waitForFailedMedia();
    }

    @Test
    public void noGalleriesGiveNoObjectsAndUnreadableDataAFailure() throws Exception {
        serverAt("empty/");
        Result none = new Result();
        InfoGalleryManager.getInstance().fetchAllInfoObjects(none);
        Result unreadable = new Result();
        InfoGalleryManager.getInstance().fetchInfoObjects(Arrays.asList(new InfoGalleryId("1001", "4001")), unreadable);
        // Both results are waited for together; the unreadable data string yields an error rather
        // than objects.
        waitUntil(() -> none.objects != null && unreadable.error != null);
        // No galleries lead to an empty list of objects, not to an error.
        assertEquals(0, none.objects.size());
        waitForFailedMedia();
    }

    @Test
    public void refusedKeyReachesOnError() throws Exception {
        InfoGalleryManager manager = InfoGalleryManager.getInstance();
        // The working key is kept so that it can be restored afterwards.
        String key = manager.getAuthenticationToken();
        manager.setAuthenticationCookie("refused");
        Result galleries = new Result();
        manager.fetchAllInfoObjects(galleries);
        Result objects = new Result();
        manager.fetchInfoObjects(Arrays.asList(new InfoGalleryId("1001", "4001")), objects);
        // Both the galleries path and the direct object fetch must report the refusal.
        waitUntil(() -> galleries.error != null && objects.error != null);
        waitForFailedMedia();

        // The galleries call is made with the key; the channels call, made after its answer, is refused.
        manager.setAuthenticationCookie(key);
        Result channels = new Result();
        manager.fetchAllInfoObjects(channels);
        // The refused key is set right after the fetch starts, so only calls made after the
        // galleries answer carry it.
        manager.setAuthenticationCookie("refused");
        waitUntil(() -> channels.error != null);
    }

    /** Fetches a medium and waits for the null that a failed fetch gives. */
    private static void waitForFailedMedia() throws Exception {
        final boolean[] failed = new boolean[1];
        // The lambda stands in for InfoGalleryMediaResultListener; a null list marks the failed
        // fetch.
        InfoGalleryManager.getInstance().fetchMedia(Arrays.asList(new InfoGalleryId("1001", "5001")), medias -> failed[0] = medias == null);
        waitUntil(() -> failed[0]);
    }

    /** Danish chosen, introduction started, the home menu's first item: the visit hub. */
    private static Activity danishVisitHub() throws Exception {
        // Building the language screen directly skips the age check.
        Activity language = Robolectric.buildActivity(VCSelectLanguageActivity.class).setup().get();
        language.findViewById(R.id.activity_select_language_danish_button).performClick();
        Activity intro = next(language);
        // Data is waited for before starting, so the screens that follow have content to show.
        waitUntil(() -> VCDataSource.getInstance().hasData());
        intro.findViewById(R.id.activity_introduction_start_button).performClick();
        // next(intro) is the home screen, and its first menu item opens the visit hub.
        Activity hub = next(clickItem(next(intro), R.id.activity_home_menu_listview, 0));
        ListView menu = hub.findViewById(R.id.activity_intro_to_visit_carlsberg_listview);
        waitUntil(() -> menu.getAdapter() != null);
        return hub;
    }

    private static JSONObject content() throws Exception {
        // The fixture path is relative to the working directory the tests run in.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubserver/content.json")), "UTF-8"));
    }

    private static Set<String> json(List<IGInfoObject> objects) {
        // A TreeSet sorts the strings and drops repeats, so the comparison ignores order and
        // duplicates.
        Set<String> json = new TreeSet<String>();
        for (IGInfoObject object : objects) {
            json.add(object.getJsonString());
        }
        return json;
    }

    /** The server URL setting pointed at a path of the stub server; infogallery/gone/ it does not serve (HTTP 404). */
    private static void serverAt(String path) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the production and the developer URL are set, so the stub is used whichever mode
        // applies; commit writes them before the manager reads them.
        app.getSharedPreferences(app.getString(R.string.configuration_preferences), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.prefs_production_mode_server_url), StubServer.BASE_URL + path)
                .putString(app.getString(R.string.prefs_developer_mode_server_url), StubServer.BASE_URL + path)
                .commit();
        // Handing the configuration over again makes the manager take up the new URL.
        InfoGalleryManager.getInstance().setAppConfiguration(AppConfiguration.getInstance(), app);
    }

    private static class Result implements IGInfoObjectResultListener {
        /**
         * Volatile because the listener is called on another thread while waitUntil reads the
         * field.
         */
        volatile List<IGInfoObject> objects;
        volatile String error;

        @Override
        public void getResult(List<IGInfoObject> infoObjects) {
            // The first delivery as it came, so that a later one cannot hide it.
            if (objects == null) {
                // Copying keeps the kept list apart from any later change to the list that was
                // passed in.
                objects = new ArrayList<IGInfoObject>(infoObjects);
            }
        }

        @Override
        public void onError(String errorMessage) {
            // A later error replaces an earlier one.
            error = errorMessage;
        }
    }
}
