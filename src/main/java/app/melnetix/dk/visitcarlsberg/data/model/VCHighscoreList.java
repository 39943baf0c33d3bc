/*
 * Holds two highscore lists, the last finished one and the ongoing one, and each starts out empty.
 */
package app.melnetix.dk.visitcarlsberg.data.model;

import java.util.ArrayList;
import java.util.List;

public class VCHighscoreList
{
	private List<VCHighscoreListEntry> mLastHighscoreEntries = new ArrayList<>();
	private List<VCHighscoreListEntry> mOngoingHighscore = new ArrayList<>();

	/**
	 * The setters keep the caller's list reference instead of copying it, so later changes to that
	 * list show through the getters.
	 */
	public void setLastHighscoreEntries( List<VCHighscoreListEntry> list  ) { mLastHighscoreEntries = list; }

	public void setOngoingHighscoreEntries( List<VCHighscoreListEntry> list  ) { mOngoingHighscore = list; }

	public List<VCHighscoreListEntry> getLastHighscoreEntries() { return mLastHighscoreEntries; }

	public List<VCHighscoreListEntry> getOngoingHighscore() { return mOngoingHighscore; }
}
