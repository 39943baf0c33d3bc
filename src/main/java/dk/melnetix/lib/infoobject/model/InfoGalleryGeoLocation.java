/*
 * Declares a class that has no fields or methods of its own.
 */
package dk.melnetix.lib.infoobject.model;

public class InfoGalleryGeoLocation {
}
