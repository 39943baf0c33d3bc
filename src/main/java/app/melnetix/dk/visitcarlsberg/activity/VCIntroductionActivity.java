/*
 * Shows the first introduction's title and text from VCDataSource, and a start button that opens
 * the home menu. Listeners and typefaces are set on creation. Text is filled at once if data is
 * loaded, otherwise after a successful fetch, and a failed fetch only logs. The start button does
 * not finish this screen, so it stays on the back stack beneath the home screen.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCIntroductionActivity extends ActionBarActivity implements View.OnClickListener {
    private final static String TAG = VCIngredientActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        setupListenersForViews();
        setupFontsForViews();

        if (VCDataSource.getInstance().hasData()) {
            delayedCreate();
        } else {
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                @Override
                public void success() {
                    delayedCreate();
                }

                @Override
                public void failure() {
                    Log.e(TAG, "Failed fetching data");
                }
            });
        }
    }

    /**
     * Only the first introduction entry is used; an empty list makes get(0) throw. Title and
     * content are both parsed as HTML for the locale from VCLocalization.
     */
    private void delayedCreate() {
        ((TextView) findViewById(R.id.activity_introduction_title_textview)).setText(Html.fromHtml(VCDataSource.getInstance().getIntroductions().get(0).getTitle(VCLocalization.getLocale(getApplication()))));
        ((TextView) findViewById(R.id.activity_introduction_content_textview)).setText(Html.fromHtml(VCDataSource.getInstance().getIntroductions().get(0).getContent(VCLocalization.getLocale(getApplication()))));
    }

    @Override
    public void onClick(View v) {
        // The start button is the only view registered with this listener. The clicked view is
        // matched against a fresh lookup of it.
        if (v.equals(findViewById(R.id.activity_introduction_start_button))) {
            startActivity(new Intent(this, VCHomeActivity.class));
        }
    }

    private void setupListenersForViews() {
        findViewById(R.id.activity_introduction_start_button).setOnClickListener(this);
    }

    private void setupFontsForViews() {
        ((Button) findViewById(R.id.activity_introduction_start_button)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_introduction_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_introduction_content_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

}
