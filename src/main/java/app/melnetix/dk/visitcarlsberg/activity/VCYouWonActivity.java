/*
 * Shows the first entry of the latest high score list with its portrait and lets the user redeem
 * that entry's ticket by sliding a slider. onCreate fetches the high score list asynchronously
 * through the VCCarlsbergDataSource singleton. The slider listener is installed only inside the
 * result callbacks, so what a slide does depends on how the fetch ended. With an entry, a slide
 * starts redemption; with an empty list or a failed fetch, it shows an error dialog. A successful
 * redemption closes the screen, and each error dialog closes it from its cancel button.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergGetHighscoreResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergRedeemTicketResultListener;
import app.melnetix.dk.visitcarlsberg.data.model.VCHighscoreListEntry;
import app.melnetix.dk.visitcarlsberg.util.VCImageUtil;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;
import app.melnetix.dk.visitcarlsberg.view.VCSliderView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Shows the latest high score entry with its picture, and lets the user redeem the entry's ticket
 * by using the slider.
 */
public class VCYouWonActivity extends Activity {

    public static final String TAG = VCYouWonActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_won);

        final ImageView imageView = (ImageView) findViewById(R.id.activity_you_won_portrait_imageview);

        ((TextView) findViewById(R.id.activity_you_won_title)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activty_you_won_slider_textview)).setTypeface(VCTextUtils.getHaginCapsMedium(this));
        ((TextView) findViewById(R.id.activity_you_won_description)).setTypeface(VCTextUtils.getHaginCapsMedium(this));

        // The event is recorded only on first creation, so a rotation or other recreation does not
        // count the visit again.
        if (savedInstanceState == null) {
            /* Track that they got to high score view */
            ((VCApplication) getApplication()).recordEvent(getString(R.string.analytics_category_ui_action), getString(R.string.analytics_action_button_click), getString(R.string.analytics_label_high_score));
        }

        // The callbacks run only after the fetch completes; until then this activity has installed
        // no slide listener.
        VCCarlsbergDataSource.getInstance().getHighScore(new VCCarlsbergGetHighscoreResultListener() {
            @Override
            public void success(int remainingTime) {

                // The list is read back from the singleton rather than from the callback, and
                // remainingTime is not used here.
                if (VCCarlsbergDataSource.getInstance().getHighscoreList().getLastHighscoreEntries().size() > 0) {
                    // The entry at index 0 supplies both the portrait URL and the ticket that a
                    // slide redeems.
                    final VCHighscoreListEntry highscoreListEntry = VCCarlsbergDataSource.getInstance().getHighscoreList().getLastHighscoreEntries().get(0);

                    // A null entry leaves the slider without a listener from this activity.
                    if(highscoreListEntry != null) {
                        // An empty URL skips the image load and keeps the layout's image, but the
                        // slider is still wired below.
                        if (highscoreListEntry.getImageUrl().length() > 0) {
                            Picasso.with(VCYouWonActivity.this).load(highscoreListEntry.getImageUrl()).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    /*
                                    Creates a circular photo from the drawable set on the imageView. Scales the photo to match the dpi value of the window.
                                    */
                                    Drawable d = imageView.getDrawable();
                                    // The cast relies on Picasso having placed a BitmapDrawable on
                                    // the view.
                                    Bitmap image = ((BitmapDrawable)d).getBitmap();
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    // 480 dpi gives factor 3 and a 480 px circle, 120 dpi 0.75
                                    // and a 120 px one.
                                    float scalingFactor = dm.densityDpi / 160f;
                                    // This is 160 dp converted to pixels, since densityDpi / 160
                                    // is the dp-to-px factor; for example, 320 dpi gives a factor
                                    // of 2 and a 320 px square.
                                    int width = (int) (160 * scalingFactor);
                                    int height = (int) (160 * scalingFactor);
                                    VCImageUtil.createCircleView(imageView, image, width, height);
                                }

                                @Override
                                public void onError() {
                                    // When the load fails, the placeholder is shown and no circle
                                    // is drawn.
                                    imageView.setImageResource(R.drawable.profile_placeholder);
                                }
                            });
                        }
                        final VCSliderView slider = (VCSliderView) findViewById(R.id.activity_you_won_slider);
                        slider.setSlideButtonListener(new VCSliderView.VCSlideButtonListener() {
                            @Override
                            public void handleSlide() {
                                // Each slide sends a new redemption request for the ticket
                                // captured from the entry, with "da" as the last argument.
                                VCCarlsbergDataSource.getInstance().redeemTicket(new VCCarlsbergRedeemTicketResultListener() {
                                    @Override
                                    public void success(int errorCode) {
                                        // Code 0 counts as success and closes the screen. The two
                                        // known error codes get their own messages, and any other
                                        // code gets the generic one.
                                        switch (errorCode) {
                                            case 0:
                                                finish();
                                                break;
                                            case VCCarlsbergDataSource.ERROR_TICKET_NOT_WINNER:
                                                createDialog(errorCode, getResources().getString(R.string.alert_view_not__a_winner_content));
                                                break;
                                            case VCCarlsbergDataSource.ERROR_TICKET_DOES_NOT_EXIST:
                                                createDialog(errorCode, getResources().getString(R.string.alert_view_ticket_does_not_exist));
                                                break;
                                            default:
                                                createDialog(errorCode, getResources().getString(R.string.alert_view_unknown_error));
                                                break;
                                        }
                                    }

                                    @Override
                                    public void failure(String errorString) {
                                        // A failure is only logged; no dialog appears and the
                                        // screen stays open.
                                        Log.i(TAG, errorString);
                                    }
                                }, highscoreListEntry.getTicket(), "da");
                            }
                        });
                    }
                } else {
                    // With an empty list there is no ticket to redeem, so a slide only shows the
                    // generic error with code -1.
                    final VCSliderView slider = (VCSliderView) findViewById(R.id.activity_you_won_slider);
                    slider.setSlideButtonListener(new VCSliderView.VCSlideButtonListener() {
                        @Override
                        public void handleSlide() {
                            int errorCode = -1;
                            createDialog(errorCode, getResources().getString(R.string.alert_view_unknown_error));
                        }
                    });
                }
            }
            @Override
            public void failure(final String errorString) {
                // The fetch error text is captured and shown in a dialog titled with code -1 each
                // time the user slides.
                final VCSliderView slider = (VCSliderView) findViewById(R.id.activity_you_won_slider);
                slider.setSlideButtonListener(new VCSliderView.VCSlideButtonListener() {
                    @Override
                    public void handleSlide() {
                        int errorCode = -1;
                        createDialog(errorCode, errorString);
                    }
                });
            }
        });
    }

    /**
     * Builds the dialog and shows it at once, with the title formed from the code label, a space
     * and the code; for example, code -1 gives the label followed by " -1". Its only button
     * finishes the activity, and no caller here uses the returned dialog.
     */
    private AlertDialog createDialog(int errorCode, String errorMessage) {
        return new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.alert_view_title_code) + " " + errorCode)
                .setMessage(errorMessage)
                .setNegativeButton(getResources().getString(R.string.alert_view_you_won_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)

                .show();
    }
}
