package dk.melnetix.lib.utils;

/**
 * Class for handling version information. The version and {@link #versionNickName}
 * are set by the application.
 */
public class VersionUtils {
    /**
     * These defaults are returned until the app sets its own values. Error reports use the
     * version.
     */
    private static String version = "0.0.0";
    private static String versionNickName = "No nick";

    public static void setVersion(String version) {
        VersionUtils.version = version;
    }

    public static void setVersionNickName(String nick) {
        VersionUtils.versionNickName = nick;
    }

    public static String getVersion(){
        return version;
    }

    public static String getVersionNickName() {
        return versionNickName;
    }
}
