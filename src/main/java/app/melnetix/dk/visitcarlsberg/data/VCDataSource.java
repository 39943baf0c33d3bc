/*
 * Holds the app's content as one shared instance filled from InfoGallery. fetchData asks
 * InfoGalleryManager for all info objects and posts the answer to the main thread. There, setData
 * sorts each object by its first tag into model lists or single items, and only then is the
 * listener told. Before the first successful fetch the lists are empty and the single items are
 * null, which hasData reports as false. The translated and field helpers turn library values into
 * maps keyed by language.
 */
package app.melnetix.dk.visitcarlsberg.data;

import android.os.Handler;
import android.os.Looper;

import app.melnetix.dk.visitcarlsberg.data.model.VCAbout;
import app.melnetix.dk.visitcarlsberg.data.model.VCBeacon;
import app.melnetix.dk.visitcarlsberg.data.model.VCDisclaimer;
import app.melnetix.dk.visitcarlsberg.data.model.VCGameExplanation;
import app.melnetix.dk.visitcarlsberg.data.model.VCIngredient;
import app.melnetix.dk.visitcarlsberg.data.model.VCIntroduction;
import app.melnetix.dk.visitcarlsberg.data.model.VCOpeningHours;
import app.melnetix.dk.visitcarlsberg.data.model.VCProgram;

import dk.melnetix.lib.infoobject.InfoGalleryManager;
import dk.melnetix.lib.infoobject.model.IGInfoObject;
import dk.melnetix.lib.infoobject.model.IGInfoObjectResultListener;
import dk.melnetix.lib.infoobject.model.InfoGalleryTranslatedString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Datasource class responsible for the content of the app, fetched from InfoGallery. Each info
 * object carries one tag naming its kind; headline and body are its title and text, the other
 * fields sit in the field groups, one group per language.
 */
public class VCDataSource {

	/**
	 * getInstance creates this on its first call, with no locking.
	 */
	private static VCDataSource mInstance;
	/**
	 * Becomes true only at the end of setData; a failed fetch leaves it unchanged.
	 */
	private boolean mHasData;
	private List<VCIntroduction> mIntroductions = new ArrayList<VCIntroduction>();
	private VCAbout mAbout;
	private VCOpeningHours mOpeningHours;
	private List<VCProgram> mProgram = new ArrayList<VCProgram>();
	private VCDisclaimer mDisclaimer;
	private List<VCGameExplanation> mGameExplanations = new ArrayList<VCGameExplanation>();
	private List<VCIngredient> mIngredients = new ArrayList<VCIngredient>();
	private List<VCBeacon> mBeacons = new ArrayList<VCBeacon>();

	private VCDataSource() {
	}

	public static VCDataSource getInstance() {
		if (mInstance == null) {
			mInstance = new VCDataSource();
		}
		return mInstance;
	}

	public boolean hasData() {
		return mHasData;
	}

	/**
	 * The listener is answered on the main thread; InfoGalleryManager delivers on a background
	 * thread.
	 */
	public void fetchData(final VCFetchCompleteResultListener resultListener) {
		// Bound to the main looper, so both posted runnables run on the UI thread whatever thread
		// the manager answers on.
		final Handler handler = new Handler(Looper.getMainLooper());
		InfoGalleryManager.getInstance().fetchAllInfoObjects(new IGInfoObjectResultListener() {
			@Override
			public void getResult(final List<IGInfoObject> infoObjects) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// setData runs before success, so the listener already sees the new
						// content.
						setData(infoObjects);
						resultListener.success();
					}
				});
			}

			@Override
			public void onError(String errorMessage) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed fetch changes nothing, and content from an earlier fetch stays
						// available.
						resultListener.failure();
					}
				});
			}
		});
	}

	/**
	 * The lists are built in locals and swapped in after the loop, so a getter never sees a
	 * half-filled list. The about, opening hours and disclaimer items are assigned as they are
	 * found instead. If several objects share one of these kinds, the last one wins, and a fetch
	 * that lacks the kind keeps the earlier value.
	 */
	private void setData(List<IGInfoObject> infoObjects) {
		List<VCIntroduction> introductions = new ArrayList<VCIntroduction>();
		List<VCProgram> program = new ArrayList<VCProgram>();
		List<VCGameExplanation> gameExplanations = new ArrayList<VCGameExplanation>();
		List<VCIngredient> ingredients = new ArrayList<VCIngredient>();
		List<VCBeacon> beacons = new ArrayList<VCBeacon>();

		for (IGInfoObject o : infoObjects) {
			if (o == null || o.getTags() == null) {
				continue;
			}
			Map<String, String> headline = translated(o.getHeadline());
			Map<String, String> body = translated(o.getBody());
			// Only the first tag decides the kind; any later tags are ignored.
			String kind = o.getTags().get(0);

			// An unknown kind matches no branch, so the object is dropped.
			if (kind.equals("introduction")) {
				introductions.add(new VCIntroduction(headline, body));
			} else if (kind.equals("about")) {
				mAbout = new VCAbout(headline, body, o.getThumbnailUrl());
			} else if (kind.equals("openinghours")) {
				mOpeningHours = new VCOpeningHours(headline, body);
				mOpeningHours.setImage(o.getThumbnailUrl());
			} else if (kind.equals("program")) {
				program.add(new VCProgram(headline, body, field(o, "dayOfWeek"), field(o, "location"),
						field(o, "startTime"), field(o, "endTime"), field(o, "image")));
			} else if (kind.equals("disclaimer")) {
				mDisclaimer = new VCDisclaimer(headline, body);
			} else if (kind.equals("gameexplanation")) {
				gameExplanations.add(new VCGameExplanation(headline, body));
			} else if (kind.equals("ingredient")) {
				ingredients.add(new VCIngredient(headline, field(o, "funFact"), field(o, "ingredientIdentifier"), body,
						field(o, "brewing"), field(o, "image")));
			} else if (kind.equals("beacon")) {
				// Each language's proximity text is parsed to a Double, e.g. "1.5" becomes 1.5. A
				// non-numeric value throws NumberFormatException out of setData, before mHasData
				// is set.
				Map<String, Double> proximity = new HashMap<String, Double>();
				for (Map.Entry<String, String> entry : field(o, "proximity").entrySet()) {
					proximity.put(entry.getKey(), Double.valueOf(entry.getValue()));
				}
				beacons.add(new VCBeacon(headline, field(o, "major"), field(o, "minor"), proximity));
			}
		}

		mIntroductions = introductions;
		mProgram = program;
		mGameExplanations = gameExplanations;
		mIngredients = ingredients;
		mBeacons = beacons;
		// Set last, after every list has been replaced.
		mHasData = true;
	}

	/**
	 * Maps each language to its text, e.g. {"da": "Om", "en": "About"}. A null string gives an
	 * empty map, so the model constructors never get null.
	 */
	private static Map<String, String> translated(InfoGalleryTranslatedString string) {
		Map<String, String> map = new HashMap<String, String>();
		if (string != null) {
			for (String language : string.getLanguages()) {
				map.put(language, string.getStringForLanguage(language));
			}
		}
		return map;
	}

	/**
	 * Collects one field from every language group that has it.
	 */
	private static Map<String, String> field(IGInfoObject o, String name) {
		Map<String, String> map = new HashMap<String, String>();
		// A language whose group lacks the field either returns null or throws
		// FieldGroupException. Both cases are skipped, so the map can be empty, and the ignored
		// catch below is the normal path.
		for (String language : o.getFieldGroups().keySet()) {
			try {
				String value = o.getFieldGroupValAsString(language, name, "value");
				if (value != null) {
					map.put(language, value);
				}
			} catch (IGInfoObject.FieldGroupException ignored) {
			}
		}
		return map;
	}

	public List<VCIntroduction> getIntroductions() {
		return mIntroductions;
	}

	public VCAbout getAbout() {
		return mAbout;
	}

	public VCOpeningHours getOpeningHours() {
		return mOpeningHours;
	}

	public List<VCProgram> getProgram() {
		return mProgram;
	}

	public VCDisclaimer getDisclaimer() {
		return mDisclaimer;
	}

	public List<VCGameExplanation> getGameExplanations() {
		return mGameExplanations;
	}

	/**
	 * Identifiers are compared in Danish, like the beacon names the guide passes; null when none
	 * matches.
	 */
	public VCIngredient getIngredientForIdentifier(String identifier) {
		// Linear search in which the first match wins. The identifier must not be null, because
		// equals is called on it. An ingredient with no "da" identifier never matches.
		for (VCIngredient ingredient : mIngredients) {
			if (identifier.equals(ingredient.getIdentifier("da"))) {
				return ingredient;
			}
		}
		return null;
	}

	public List<VCBeacon> getBeacons() {
		return mBeacons;
	}
}
