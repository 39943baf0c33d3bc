/*
 * Shows a fun fact for the ingredient named by a beacon extra, loading the shared data source
 * first when it holds no data. The beacon name comes from the intent on first creation or from the
 * saved bundle after recreation, and is saved again under the same key. The OK button opens the
 * ingredient screen for that beacon, or, for the value "guidestart", resets the ingredient state
 * and opens the guide instead.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCIngredientsStateController;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCIngredient;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

public class VCFunFactActivity extends Activity implements View.OnClickListener {

  private static final String TAG = VCFunFactActivity.class.getName();

  private String mBeaconName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fun_fact);

    TextView textView = (TextView) findViewById(R.id.activity_fun_fact_did_you_know_textview);
    textView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

    textView = (TextView) findViewById(R.id.activity_fun_fact_description_textview);
    textView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

    Button button = (Button) findViewById(R.id.activity_fun_fact_ok_button);
    button.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    findViewById(R.id.activity_fun_fact_ok_button).setOnClickListener(this);

    // After recreation the beacon comes from the bundle saved in onSaveInstanceState.
    mBeaconName = (savedInstanceState == null) ? getIntent().getStringExtra("beacon")
        : savedInstanceState.getString("beacon");

    // With data already loaded the fact is shown at once; otherwise it appears only when the fetch
    // succeeds, and on failure the description keeps its layout text.
    if (VCDataSource.getInstance().hasData()) {
      showFunFact();
    } else {
      VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
        @Override
        public void success() {
          showFunFact();
        }

        @Override
        public void failure() {
          Log.e(TAG, "Error fetching data");
        }
      });
    }
  }

  private void showFunFact() {

    // Looks up the ingredient by beacon name, then shows its fun fact for the app's current
    // locale, parsed as HTML.
    VCIngredient ingredient = VCDataSource.getInstance().getIngredientForIdentifier(mBeaconName);

    TextView descriptionTextView = (TextView) findViewById(R.id.activity_fun_fact_description_textview);
    descriptionTextView.setText(Html.fromHtml(ingredient.getFunFact(VCLocalization
        .getLocale(getApplication()))));
  }

  @Override
  public void onClick(View theView) {

    // Routes by the intent's beacon extra: any value other than "guidestart" opens the ingredient
    // screen, which receives the same beacon.
    if (theView.equals(findViewById(R.id.activity_fun_fact_ok_button)) && !getIntent().getStringExtra("beacon").equals("guidestart")) {
      Intent newIntent = new Intent(this, VCIngredientActivity.class);
      newIntent.putExtra("beacon", getIntent().getStringExtra("beacon"));

      startActivity(newIntent);
    } else if (theView.equals(findViewById(R.id.activity_fun_fact_ok_button)) && getIntent().getStringExtra("beacon").equals("guidestart")) {
      Intent newIntent = new Intent(this, VCGuideActivity.class);
      // The try-later flag is cleared and the ingredient state reset before the guide opens.
      VCIngredientsStateController.getInstance().setTryChallengeLater(false);
      VCIngredientsStateController.getInstance().reset();
      startActivity(newIntent);
    }

  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Saved under "beacon", the key onCreate reads back on recreation.
    outState.putString("beacon", mBeaconName);

  }
}
