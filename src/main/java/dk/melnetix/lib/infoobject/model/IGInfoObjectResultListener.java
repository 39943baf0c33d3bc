package dk.melnetix.lib.infoobject.model;

import java.util.List;

/**
 * Listener that receives the result of an information object request.
 */
public interface IGInfoObjectResultListener {

    /**
     * Receives the parsed information objects of a successful request.
     */
    public void getResult(List<IGInfoObject> infoObjects);

    /**
     * Called instead of getResult when the request fails.
     */
    public void onError(String errorMessage);

}
