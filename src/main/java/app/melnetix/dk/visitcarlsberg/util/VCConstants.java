package app.melnetix.dk.visitcarlsberg.util;

/**
 * Request code used to match the language-change result when it comes back.
 */
public class VCConstants {

    /**
     * Identifier for language change request
     */
    public static final int CHANGE_LANGUAGE_REQUEST = 100;
}
