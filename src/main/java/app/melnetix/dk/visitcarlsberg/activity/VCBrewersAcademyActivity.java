/*
 * Shows the academy menu as a two-item list: the guide and the challenge. Tapping the first item
 * opens the guide's first intro step, and the second opens the challenge intro for a result under
 * GAME_REQUEST_CODE. Taps on any other position do nothing.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.adapter.VCMenuListAdapter;
import app.melnetix.dk.visitcarlsberg.adapter.listitem.VCMenuListItem;

import java.util.ArrayList;
import java.util.List;

public class VCBrewersAcademyActivity extends Activity {

    private static final String TAG = VCBrewersAcademyActivity.class.getName();

    /**
     * Request code for the challenge launch; the result comes back through onActivityResult with
     * this value.
     */
    private static final int GAME_REQUEST_CODE = 12345;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brewers_academy);

        setupListView();
    }


    private void setupListView() {
        final ListView listView = (ListView) findViewById(R.id.activity_brewers_academy_menu_listview);

        // Titles and subtitles come from string resources, so they follow the device's locale.
        List<VCMenuListItem> menuListItems = new ArrayList<VCMenuListItem>();

        menuListItems.add(new VCMenuListItem(
                getString(R.string.list_item_menu_guide_title),
                getString(R.string.list_item_menu_guide_subtitle)
        ));

        menuListItems.add(new VCMenuListItem(
                getString(R.string.list_item_menu_challenge_title),
                getString(R.string.list_item_menu_challenge_subtitle)
        ));


        VCMenuListAdapter menuListAdapter = new VCMenuListAdapter(this, menuListItems);

        listView.setAdapter(menuListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to the items in the order they were added above; reordering the
                // list without updating these cases sends taps to the wrong screen.
                switch (position) {
                    case 0:
                        Intent guideIntent = new Intent(VCBrewersAcademyActivity.this, VCGuideIntroStepOneActivity.class);
                        startActivity(guideIntent);
                        break;

                    case 1:
                        Intent challengeIntent = new Intent(VCBrewersAcademyActivity.this, VCBrewersChallengeIntro.class);
                        // Started for a result, unlike the guide, so this activity hears back when
                        // the challenge intro returns.
                        startActivityForResult(challengeIntent, GAME_REQUEST_CODE);
                        break;
                    default:
                        break;
                }

            }
        });
    }
}
