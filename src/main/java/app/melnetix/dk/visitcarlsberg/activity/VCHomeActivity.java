/*
 * Builds the home menu of three fixed entries plus a language button. onCreate registers the
 * button's click listener, applies the custom typeface, builds the list and its row click
 * handling, then labels the button with the value from VCLocalization.getLocale. Rows are handled
 * by position, so the order in which items are added decides which screen each row opens. The
 * language button opens the language picker and then finishes this screen.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.adapter.VCMenuListAdapter;
import app.melnetix.dk.visitcarlsberg.adapter.listitem.VCMenuListItem;
import app.melnetix.dk.visitcarlsberg.util.VCConstants;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VCHomeActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        setupListenersForViews();
        setupFontsForViews();
        setupListView();
        setupLocalizedStringsForView();

    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared with a fresh lookup of the language button; it is the only
        // view registered with this listener.
        if (v.equals(findViewById(R.id.activity_home_language_button))) {
            // The request code CHANGE_LANGUAGE_REQUEST never reaches onActivityResult here, because
            // finish() follows at once and this activity is gone before any result comes back.
            startActivityForResult(new Intent(this, VCSelectLanguageActivity.class), VCConstants.CHANGE_LANGUAGE_REQUEST);
            finish();
        }
    }

    private void setupFontsForViews() {
        ((TextView) findViewById(R.id.activity_home_language_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    private void setupListenersForViews() {
        findViewById(R.id.activity_home_language_button).setOnClickListener(this);
    }

    /**
     * Creates three menu rows from string resources and hands them to VCMenuListAdapter, so row
     * text follows the resource strings for the current configuration.
     */
    private void setupListView() {
        ListView listView = (ListView) findViewById(R.id.activity_home_menu_listview);

        List<VCMenuListItem> items = new ArrayList<>();
        items.add(new VCMenuListItem(getString(R.string.list_item_menu_intro)));
        items.add(new VCMenuListItem(getString(R.string.list_item_menu_find)));
        items.add(new VCMenuListItem(getString(R.string.list_item_menu_game)));

        VCMenuListAdapter adapter = new VCMenuListAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 follow the add order above, and any other position does
                // nothing. Inserting or reordering items means changing these cases too.
                switch (position) {
                    case 0:
                        startActivity(new Intent(VCHomeActivity.this, VCIntroToVisitCarlsbergActivity.class));
                        break;
                    case 1:
                        // Locale.ENGLISH keeps a dot as the decimal separator, so the geo URI
                        // stays parseable in locales that use a comma. %f rounds to six decimals:
                        // 55.6647829 is written as 55.664783.
                        String uri = String.format(Locale.ENGLISH, "geo:%f,%f?q=Visit Carlsberg", 55.6647829, 12.5297475);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        // The analytics event is recorded after the map intent is started, and for
                        // this row only.
                        startActivity(intent);
                        ((VCApplication) getApplication()).recordEvent(
                                getString(R.string.analytics_category_ui_action),
                                getString(R.string.analytics_action_button_click),
                                getString(R.string.analytics_label_wayfinding)
                        );
                        break;
                    case 2:
                        startActivity(new Intent(VCHomeActivity.this, VCBrewersAcademyActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * The button shows the value from VCLocalization.getLocale as its label, set after the
     * typeface in onCreate.
     */
    private void setupLocalizedStringsForView() {
        ((TextView) findViewById(R.id.activity_home_language_button)).setText(VCLocalization.getLocale(getApplication()));
    }
}
