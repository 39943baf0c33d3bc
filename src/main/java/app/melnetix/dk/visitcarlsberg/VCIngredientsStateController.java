/*
 * Keeps, in a lazily created singleton, which beacon ingredients the user has found and whether
 * they chose to try the challenge later. The map's keys are fixed at construction from the data
 * source's beacons, and lookups and setters only touch those keys.
 */
package app.melnetix.dk.visitcarlsberg;

import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.model.VCBeacon;

import java.util.HashMap;
import java.util.Map;

public class VCIngredientsStateController {

    private static VCIngredientsStateController mInstance;
    private Map<String, Boolean> mIngredientsFound = new HashMap<String, Boolean>();
    private boolean mTryChallengeLater;

    /**
     * Not synchronized; the first call builds the instance, so the data source's beacons must
     * already be loaded at that moment.
     */
    public static VCIngredientsStateController getInstance() {
        if (mInstance == null) {
            mInstance = new VCIngredientsStateController();
        }
        return mInstance;
    }

    private VCIngredientsStateController() {
        for (VCBeacon beacon : VCDataSource.getInstance().getBeacons()) {
            // Beacons returning the same name share one entry.
            mIngredientsFound.put(beacon.getName("da"), false);
        }


    }

    public boolean isIngredientFound(String ingredient) {
        if (mIngredientsFound.containsKey(ingredient)) {
            return mIngredientsFound.get(ingredient);
        } else {
            return false;
        }
    }

    public void setIsIngredientFound(String ingredient, boolean found) {
        // Unknown names are ignored rather than added, so the key set stays fixed.
        if (mIngredientsFound.containsKey(ingredient)) {
            mIngredientsFound.put(ingredient, found);
        }
    }

    public void reset() {
        // Putting to an existing key is not a structural change, so this loop over keySet doesn't
        // throw ConcurrentModificationException.
        for (String ingredient : mIngredientsFound.keySet()) {
            mIngredientsFound.put(ingredient, false);
        }
    }

    public boolean tryChallengeLater() {
        return mTryChallengeLater;
    }

    public void setTryChallengeLater(boolean tryLater) {
        mTryChallengeLater = tryLater;
    }

    /**
     * Returns the live map, so changes made by a caller change this state.
     */
    public Map<String, Boolean> getIngredientsFound() {
        return mIngredientsFound;
    }
}
