package dk.melnetix.lib.infoobject.model;

/**
 * A region of a media object; only held in lists, so it carries no state. Serializable, so a
 * media object's region list can be parcelled.
 */
public class InfoGalleryRegion implements java.io.Serializable {
}
