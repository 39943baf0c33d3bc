/*
 * Shows a title, an HTML body and a header image for a content object passed from the intro list.
 * The object is read from the "contentKey" intent extra on first start and from saved state after
 * recreation, and onSaveInstanceState stores it again under that key. Text is filled straight away
 * in onCreate. The image needs VCDataSource data, so loadImage runs at once if data is present, or
 * from the fetch success callback otherwise.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCFetchCompleteResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCIntroContent;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dk.melnetix.lib.utils.ImageUrlUtils;

import java.net.MalformedURLException;

public class VCIntroToVisitCarlsbergContentActivity extends ActionBarActivity {
    private final static String TAG = VCIntroToVisitCarlsbergActivity.class.getName();

    /**
     * Model shown by this screen. It is assigned at the start of onCreate, before any use, and
     * written back in onSaveInstanceState.
     */
    private VCIntroContent mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A null bundle means first creation, so the model comes from the intent. After
        // recreation, the copy saved in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            mContent = getIntent().getParcelableExtra("contentKey");
        } else {
            mContent = savedInstanceState.getParcelable("contentKey");
        }

        // The image is always taken from the data source's About entry, not from mContent. So the
        // Opening Hours page also shows the About image once data is loaded.
        if (VCDataSource.getInstance().hasData()) {
            loadImage();
        } else {
            VCDataSource.getInstance().fetchData(new VCFetchCompleteResultListener() {
                @Override
                public void success() {
                    loadImage();
                }

                @Override
                public void failure() {
                    Log.e(TAG, "Failed fetching data");
                }
            });
        }

        // Title and body come from mContent and fill at once, without waiting for the fetch. A
        // missing extra would throw here.
        String title = mContent.getTitle(VCLocalization.getLocale(getApplication()));
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_title_textview)).setText(title);
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

        // The body is parsed as HTML for the current locale. Each text view gets the custom
        // typeface after its text is set.
        Spanned content = Html.fromHtml(mContent.getContent(VCLocalization.getLocale(getApplication())));
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_description_textview)).setText(content);
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    /**
     * Requests an image as wide as the screen in pixels and 300 dp tall, converted by density and
     * truncated by the int cast. At density 3.0 that is 900 pixels. The image is loaded with
     * Picasso into the header ImageView.
     */
    private void loadImage() {
        String resizedImageUrl;

        try {
            float desiredImageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int desiredImageWidth = getResources().getDisplayMetrics().widthPixels;

            // Unlike the locale-aware getters used on mContent, getImage here takes no locale
            // argument.
            String imageUrl = VCDataSource.getInstance().getAbout().getImage();
            resizedImageUrl = ImageUrlUtils.getResizedImageUrl(imageUrl, desiredImageWidth, (int) desiredImageHeight, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, this);

            // The progress bar is hidden only in onSuccess, so a failed load leaves it showing.
            Picasso.with(this)
                   .load(resizedImageUrl)
                   .into((ImageView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_imageview), new Callback() {
                        @Override
                        public void onSuccess() {
                            findViewById(R.id.activity_intro_to_visit_carlsberg_content_progressbar).setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } catch (MalformedURLException ignored) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key onCreate reads, so title and body can be refilled after
        // rotation without the intent.
        outState.putParcelable("contentKey", mContent);
    }

}
