/*
 * Holds the fields of an error report and, in the constructor, builds a block of automatic
 * details: customer and gallery ids, app version, active network type, local addresses, display
 * size, and device model and manufacturer. Callers fill the other fields through setters, and
 * getExtra joins their extra text with that block. The block is captured once, when the report is
 * created, so it shows the device's state at that moment rather than when the report is sent.
 */
package dk.melnetix.lib.utils.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import dk.melnetix.lib.utils.AppApplication;
import dk.melnetix.lib.utils.AppConfiguration;
import dk.melnetix.lib.utils.VersionUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * This class is used to model the various details that are required to assemble a fogbugz error report.
 *
 * This is used when reporting errors to the remote servers in the report() method of <code>FogbugzErrorReporter</code>.
 *
 */
public class ErrorReport {

    private String description;
    private String email;
    private String defaultMessage;
    private String extra;
    /**
     * Built only in the constructor; each line ends with a newline and the block ends with one
     * empty line.
     */
    private String autoExtras;
    private Throwable exception;

    public ErrorReport(){

        DisplayMetrics dm = AppApplication.getAppContext().getResources().getDisplayMetrics();
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        autoExtras = "Automatic extras:\n";
        autoExtras += "Customer id: " + AppConfiguration.getInstance().getCustomerId() + "\n";
        autoExtras += "Gallery id: " + AppConfiguration.getInstance().getGalleryId() + "\n";
        autoExtras += "App version: " + VersionUtils.getVersion() + "(" + VersionUtils.getVersionNickName() + ")\n";
        // The network type line is left out when the connectivity service or the active network is
        // null, for example when there is no connection.
        if (cm != null){
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                autoExtras += "Network type: " + activeNetwork.getTypeName() + "\n";
            }
        }
        autoExtras += "Device IP addresses: " + getLocalIpAddresses() + "\n";
        if (dm != null){
            autoExtras += "Display size: " + dm.widthPixels + "x" + dm.heightPixels + "\n";
        }
        autoExtras += "Phone model: " + Build.MODEL + "\n";
        autoExtras += "Phone manufacturer: " + Build.MANUFACTURER + "\n";
        autoExtras += "\n";
    }

    public String getExtra() {
        // The caller's text comes first with no separator; if setExtra was never called, Java
        // string concatenation turns the null into the text "null".
        return extra + autoExtras;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDefaultMessage() {
        return defaultMessage;
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    /**
     * Provide a comma separated list of all ips associated with the local device.
     *
     * @return a string consisting of all the local ips.
     */
    private String getLocalIpAddresses(){
        // Each non-loopback address is followed by a comma and a space, so two addresses give "a,
        // b, " and none give an empty string.
        String result = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        result += inetAddress.getHostAddress() + ", ";
                    }
                }
            }
        } catch (SocketException ex) {
            // On failure, the addresses gathered before the error are still returned.
            ex.printStackTrace();
        }
        return result;

    }
}
