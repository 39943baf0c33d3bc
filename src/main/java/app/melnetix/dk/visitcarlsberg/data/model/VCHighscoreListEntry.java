/*
 * Read-only record of one highscore entry: player name, score, finishing time, and related ticket,
 * image and push identifiers.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

public class VCHighscoreListEntry
{
	private String mName;
	private String mTicket;
	private String mImageId;
	private String mLanguage;
	private int mScore;
	private int mTime; // time used to finish the game
	private String mImageUrl;
	private String mPushId;

	/**
	 * The argument order differs from the field order: time comes third, then pushId, ticket,
	 * imageId, imageUrl and language.
	 */
	public VCHighscoreListEntry( String name, int score, int time, String pushId, String ticket, String imageId, String imageUrl, String language )
	{
		mName = name;
		mScore = score;
		mTicket = ticket;
		mTime = time;
		mPushId = pushId;
		mImageId = imageId;
		mImageUrl = imageUrl;
		mLanguage = language;
	}

	public String getName() { return mName; }

	public String getImageUrl() { return mImageUrl; }

	public int getScore() { return mScore; }

	public String getTicket() { return mTicket; }
}
