/*
 * Shows one program entry, reusing the generic content layout and its view ids: a header image, a
 * title and an HTML description. The entry comes from the intent extra under
 * VCProgramActivity.PROGRAM_KEY on first start and from saved state after recreation, and it is
 * saved again under the same key. Everything shown is read from the passed entry, so this screen
 * makes no VCDataSource fetch.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.model.VCProgram;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dk.melnetix.lib.utils.ImageUrlUtils;

import java.net.MalformedURLException;

public class VCProgramContentActivity extends ActionBarActivity {
    /**
     * Entry shown by this screen. It is package-private, assigned at the start of onCreate and
     * written back in onSaveInstanceState.
     */
    VCProgram mProgram;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        // A null bundle means first creation, so the entry is read from the intent; otherwise it
        // is read from the saved copy.
        if (savedInstanceState == null) {
            mProgram = getIntent().getParcelableExtra(VCProgramActivity.PROGRAM_KEY);
        } else {
            mProgram = savedInstanceState.getParcelable(VCProgramActivity.PROGRAM_KEY);
        }

        String resizedImageUrl;
        try {
            // The image is requested as wide as the screen in pixels and 300 dp tall, truncated to
            // int. At density 1.5, 300 dp gives 450 pixels.
            float desiredImageHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
            int desiredImageWidth = getResources().getDisplayMetrics().widthPixels;
            // The image is chosen with the VCLocalization.LOCALE field, while the texts below use
            // getLocale(getApplication()).
            String imageUrl = mProgram.getImage(VCLocalization.LOCALE);
            resizedImageUrl = ImageUrlUtils.getResizedImageUrl(imageUrl, desiredImageWidth, (int) desiredImageHeight, ImageUrlUtils.RESIZE_MODE_CROP_EDGES, this);

            // Picasso loads asynchronously into the shared layout's ImageView. The progress bar is
            // hidden only in onSuccess.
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

        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_title_textview)).setText(mProgram.getTitle(VCLocalization.getLocale(getApplication())));
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_title_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_description_textview)).setText(Html.fromHtml(mProgram.getContent(VCLocalization.getLocale(getApplication()))));
        ((TextView) findViewById(R.id.activity_intro_to_visit_carlsberg_content_description_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key onCreate reads, so the entry survives recreation without the launching
        // intent.
        outState.putParcelable(VCProgramActivity.PROGRAM_KEY, mProgram);
    }

}
