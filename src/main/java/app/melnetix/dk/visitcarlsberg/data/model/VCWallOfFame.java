/*
 * Holds wall-of-fame title and content as per-locale maps, stored privately with no accessors or
 * parcel support.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.Map;

public class VCWallOfFame
{
	private Map<String, String> mTitle;
	private Map<String, String> mContent;

	public VCWallOfFame ( Map<String, String> title, Map<String, String> content )
	{
		mTitle = title;
		mContent = content;
	}
}
