/*
 * Shows one ingredient chosen by a beacon name: an image plus HTML description and brewing text,
 * each in the current locale. The beacon name comes from the launching intent's "beacon" extra on
 * first start and from saved state after recreation, and onSaveInstanceState writes it back under
 * the same key. If VCDataSource already holds data, the page is filled at once. Otherwise it is
 * filled in the fetch success callback, and a failed fetch only logs, leaving the layout unfilled.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCIngredient;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dk.melnetix.lib.utils.ImageUrlUtils;

import java.net.MalformedURLException;

public class VCIngredientActivity extends ActionBarActivity {
    private final static String TAG = VCIngredientActivity.class.getName();

    /**
     * Identifier passed to VCDataSource.getIngredientForIdentifier. It is kept in saved state so a
     * recreated activity looks up the same ingredient.
     */
    private String mBeaconName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredient);

        // The "beacon" key here must match the one used in onSaveInstanceState and by whoever
        // starts this activity.
        mBeaconName = savedInstanceState == null ? getIntent().getStringExtra("beacon") : savedInstanceState.getString("beacon");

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
     * Runs only once VCDataSource has data. If the lookup yields null, the getImage call below
     * throws.
     */
    private void delayedCreate() {
        VCIngredient ingredient = VCDataSource.getInstance().getIngredientForIdentifier(mBeaconName);

        String resizedImageUrl;
        String imageUrl = ingredient.getImage(VCLocalization.getLocale(getApplication()));

        try {
            // 300 dp is converted to pixels using the screen density; at density 2.0 this gives
            // 600.0, cast to 600. The width is the full screen width in pixels, so the requested
            // image is screen-wide and 300 dp tall, in the library's crop-edges mode.
            float desiredImageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int desiredImageWidth = getResources().getDisplayMetrics().widthPixels;

            resizedImageUrl = ImageUrlUtils.getResizedImageUrl(imageUrl, desiredImageWidth, (int) desiredImageHeight, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, this);

            // Picasso loads the resized URL asynchronously. The progress bar is hidden only in
            // onSuccess, so after a load error it stays visible.
            Picasso.with(this)
                    .load(resizedImageUrl)
                    .into((ImageView) findViewById(R.id.activity_ingredient_imageview), new Callback() {
                        @Override
                        public void onSuccess() {
                            findViewById(R.id.activity_ingredient_progressbar).setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } catch (MalformedURLException ignored) { }

        ((TextView) findViewById(R.id.activity_ingredient_textview)).setText(Html.fromHtml(ingredient.getDescription(VCLocalization.getLocale(getApplication()))));
        ((TextView) findViewById(R.id.activity_ingredient_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_ingredient_brewing_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_ingredient_brewing_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_ingredient_brewing_textview)).setText(Html.fromHtml(ingredient.getBrewing(VCLocalization.getLocale(getApplication()))));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("beacon", mBeaconName);
    }
}
