/*
 * Lists program entries from VCDataSource and opens a detail screen for the tapped one. The
 * adapter is created after data exists, either at once or from the fetch success callback; a
 * failed fetch only logs. The tapped entry is passed whole as an intent extra under PROGRAM_KEY.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.adapter.VCProgramListAdapter;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCProgramActivity extends ActionBarActivity {
    /**
     * Extra key shared with VCProgramContentActivity, which reads the entry under it and also uses
     * it for its saved state.
     */
    public static final String PROGRAM_KEY = "programKey";

    private final static String TAG = VCProgramActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);

        ((TextView) findViewById(R.id.activity_program_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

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
    }

    /**
     * The adapter is built directly on the list from getProgram, so row positions match list
     * indices.
     */
    private void setupListView() {
        ListView listView = (ListView) findViewById(R.id.activity_program_listview);

        VCProgramListAdapter adapter = new VCProgramListAdapter(this, VCDataSource.getInstance().getProgram());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VCProgramActivity.this, VCProgramContentActivity.class);
                // The tapped entry is taken from getProgram by position, matching the list the
                // adapter was built on. It must be Parcelable to travel in the intent.
                intent.putExtra(VCProgramActivity.PROGRAM_KEY, VCDataSource.getInstance().getProgram().get(position));
                startActivity(intent);
            }
        });

    }

}
