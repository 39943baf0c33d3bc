package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.adapter.VCHighscoreListAdapter;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergGetHighscoreResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCHighscoreListEntry;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ongoing highscore list and a countdown of remaining seconds from the server.
 */
public class VCHighscoreListActivty extends Activity {

	public static final String		TAG				= VCHighscoreListActivty.class.getName();

	private ListView				mListView;

	private CountDownTimer			mTimer;
	private int						mRemainingSeconds	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_highscore_list_activty);

		((TextView) findViewById(R.id.activity_type_name_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_highscore_list_minutes_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_highscore_list_seconds_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		((TextView) findViewById(R.id.activity_highscore_list_win_beer_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
		mListView = (ListView) findViewById(R.id.activity_highscore_list_listview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		VCCarlsbergDataSource.getInstance().getHighScore(new VCCarlsbergGetHighscoreResultListener() {

			@Override
			public void success(int remainingTime) {
				findViewById(R.id.activity_highscore_list_activity_progressbar).setVisibility(View.GONE);
				updateHighscoreList(remainingTime);
			}

			@Override
			public void failure(String errorMessage) {
				Log.e(TAG, errorMessage);
			}
		});
	}

	private void updateHighscoreList(int remainingTime) {

		List<VCHighscoreListEntry> list = new ArrayList<VCHighscoreListEntry>(VCCarlsbergDataSource.getInstance().getHighscoreList().getOngoingHighscore());

		VCHighscoreListAdapter adapter = null;

		// Above 3200 seconds remaining, the previous round's winner is shown first with a header;
		// with a null winner no adapter is set and the list stays empty. Without a last round only
		// the ongoing list is shown.
		if (remainingTime > 3200 && !VCCarlsbergDataSource.getInstance().getHighscoreList().getLastHighscoreEntries().isEmpty()) {
			VCHighscoreListEntry lastHighscoreListEntry = VCCarlsbergDataSource.getInstance().getHighscoreList().getLastHighscoreEntries().get(0);

			if (lastHighscoreListEntry != null) {
				View headerView = getLayoutInflater().inflate(R.layout.list_item_highscore_header, null);
				((TextView) headerView.findViewById(R.id.list_item_highscore_header)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
				if (mListView.getHeaderViewsCount() == 0) {
					mListView.addHeaderView(headerView);
				}
				// Inserts into this screen's copy of the list, so the winner comes once.
				list.add(0, lastHighscoreListEntry);
				adapter = new VCHighscoreListAdapter(this, list);
				adapter.setShowWinner(true);
			}
		} else {
			adapter = new VCHighscoreListAdapter(this, list);
			adapter.setShowWinner(false);
		}

		mListView.setAdapter(adapter);
		// Only the first call after a pause creates a timer; later calls reset the seconds but keep
		// the running timer.
		mTimer = createTimer(remainingTime);
	}

	private CountDownTimer createTimer(int remainingTime) {

		mRemainingSeconds = remainingTime;
		// Ticks once per second; for example 125 seconds gives a 125000 ms timer.
		return mTimer == null ? new CountDownTimer(remainingTime * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				mRemainingSeconds--;
				updateTimeTextViews();
			}

			@Override
			public void onFinish() {
				// When the countdown ends, a new one starts from 3600 seconds.
				mTimer = null;
				mTimer = createTimer(3600);
			}
		}.start() : mTimer;
	}

	@Override
	protected void onPause() {
		// Stopped while hidden; onResume fetches the remaining time and starts a new one.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_highscore_list_activty, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void updateTimeTextViews() {
		// For 125 seconds this gives minutes 2 and seconds 5, shown as "02" and "05".
		int minutes = mRemainingSeconds / 60;
		int seconds = mRemainingSeconds % 60;

		// Pads single digits with a leading zero; minutes above 99 show three digits.
		if (minutes <= 9) {
			((TextView) findViewById(R.id.activity_highscore_list_minutes_textview)).setText("0" + minutes);
		} else {
			((TextView) findViewById(R.id.activity_highscore_list_minutes_textview)).setText("" + minutes);
		}

		if (seconds <= 9) {
			((TextView) findViewById(R.id.activity_highscore_list_seconds_textview)).setText("0" + seconds);
		} else {
			((TextView) findViewById(R.id.activity_highscore_list_seconds_textview)).setText("" + seconds);
		}
	}
}
