/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package app.melnetix.dk.visitcarlsberg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "app.melnetix.dk.visitcarlsberg.permission.C2D_MESSAGE";
    }
}
