/*
 * Lists four introduction topics and opens a screen for the tapped one. The list is built once
 * VCDataSource has data, either at once or in the fetch success callback; a failed fetch only logs
 * and leaves the list empty. An analytics event is recorded only on first creation, when
 * savedInstanceState is null, so recreation such as rotation does not count again. Two rows pass
 * an object from VCDataSource to the shared content screen under "contentKey"; the other two open
 * the map and program screens.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.adapter.VCMenuListAdapter;
import app.melnetix.dk.visitcarlsberg.adapter.listitem.VCMenuListItem;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;

import java.util.ArrayList;
import java.util.List;

public class VCIntroToVisitCarlsbergActivity extends ActionBarActivity {
    private final static String TAG = VCIntroToVisitCarlsbergActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_to_visit_carlsberg);

        if (VCDataSource.getInstance().hasData()) {
            setupListView();
        } else {
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                @Override
                public void success() {
                    setupListView();
                }

                @Override
                public void failure() {
                    Log.e(TAG, "Failed fetching data");
                }
            });
        }

        if (savedInstanceState == null) {
            ((VCApplication) getApplication()).recordEvent(
                    getString(R.string.analytics_category_ui_action),
                    getString(R.string.analytics_action_button_click),
                    getString(R.string.analytics_label_introduction)
            );
        }
    }

    /**
     * The row labels are static strings, but rows 0 and 3 read VCDataSource when tapped. Attaching
     * the list only after data exists makes sure those reads find loaded data.
     */
    private void setupListView() {
        ListView listView = (ListView) findViewById(R.id.activity_intro_to_visit_carlsberg_listview);

        List<VCMenuListItem> items = new ArrayList<>();
        items.add(new VCMenuListItem(getString(R.string.list_item_intro_to_visit_carlsberg_about)));
        items.add(new VCMenuListItem(getString(R.string.list_item_intro_to_visit_carlsberg_map)));
        items.add(new VCMenuListItem(getString(R.string.list_item_intro_to_visit_carlsberg_program)));
        items.add(new VCMenuListItem(getString(R.string.list_item_intro_to_visit_carlsberg_hours)));

        VCMenuListAdapter adapter = new VCMenuListAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The content intent is created before the switch and used by rows 0 and 3. Rows 1
                // and 2 replace it with their own intent.
                Intent intent = new Intent(VCIntroToVisitCarlsbergActivity.this, VCIntroToVisitCarlsbergContentActivity.class);
                switch (position) {
                    case 0:
                        // "contentKey" must match the key VCIntroToVisitCarlsbergContentActivity
                        // reads. The value must be Parcelable for putExtra to accept it.
                        intent.putExtra("contentKey", VCDataSource.getInstance().getAbout());
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(VCIntroToVisitCarlsbergActivity.this, VCIntroToVisitCarlsbergMapActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(VCIntroToVisitCarlsbergActivity.this, VCProgramActivity.class);
                        startActivity(intent);
                        break;
                    // Positions follow the add order: 0 about, 1 map, 2 program, 3 opening hours.
                    // Reordering the items means changing these cases too.
                    case 3:
                        intent.putExtra("contentKey", VCDataSource.getInstance().getOpeningHours());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

}
