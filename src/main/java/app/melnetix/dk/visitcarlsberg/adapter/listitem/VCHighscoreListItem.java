/*
 * Declares VCHighscoreListItem, an empty class with no fields or methods.
 */
package app.melnetix.dk.visitcarlsberg.adapter.listitem;

public class VCHighscoreListItem {
}
