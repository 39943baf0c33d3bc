package dk.melnetix.lib.infoobject.model;

/**
 * A region of a media object; only held in lists, so it carries no state.
 */
public class InfoGalleryRegion {
}
