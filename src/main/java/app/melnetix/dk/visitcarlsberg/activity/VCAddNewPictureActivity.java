/*
 * Shows the user's photo cropped to a circle, with their name, and on submit posts a highscore
 * entry and then uploads the photo file for the returned ticket before opening the diploma screen.
 * Score, photo path and name come from intent extras on first creation and from the saved bundle
 * after recreation, under the same keys onSaveInstanceState writes. Choosing a new picture just
 * finishes this screen.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergCreateHighscoreEntryResultListener;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergDataSource;
import app.melnetix.dk.visitcarlsberg.data.VCCarlsbergUploadImageResultListener;
import app.melnetix.dk.visitcarlsberg.util.VCImageUtil;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VCAddNewPictureActivity extends Activity {

    private static final String TAG = VCAddNewPictureActivity.class.getName();

    private String mName;
    /**
     * Path of the photo file; it is decoded for display in onCreate and read again from disk in
     * submit.
     */
    private String mFilePath;
    private int mScore;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only on a fresh start; after recreation the bundle holds the values, so
        // they survive the activity being destroyed.
        if (savedInstanceState == null) {
            mScore = getIntent().getIntExtra("score", -7);
            mFilePath = getIntent().getStringExtra("pictureKey");
            mName = getIntent().getStringExtra("nameKey");
        } else {
            mScore = savedInstanceState.getInt("score");
            mFilePath = savedInstanceState.getString("pictureKey");
            mName = savedInstanceState.getString("nameKey");
        }

        setContentView(R.layout.activity_add_new_picture);

        // Must follow setContentView, because findViewById needs the inflated layout.
        setMugShot((ImageView) findViewById(R.id.add_new_picture_mug_shot));

        TextView nameView = (TextView) findViewById(R.id.add_new_picture_name);
        nameView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        nameView.setText(mName);

        TextView addNewPictureView = (TextView) findViewById(R.id.add_new_picture_add_new_picture);
        addNewPictureView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView carlsbergTextView = (TextView) findViewById(R.id.add_new_picture_carlsberg_text);
        carlsbergTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView submitView = (TextView) findViewById(R.id.add_new_picture_submit);
        submitView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
    }

    private void setMugShot(ImageView imageView) {
        // Decodes the full file; the bitmap is set on the view first and then handed, with its own
        // width and height, to createCircleView for the round mug shot.
        Bitmap original = BitmapFactory.decodeFile(mFilePath);
        imageView.setImageBitmap(original);
        VCImageUtil.createCircleView(imageView, original, original.getWidth(), original.getHeight());
    }

    public void addNewPicture(View view) {
        // Leaves without submitting; nothing is sent and the photo file is not touched.
        finish();
    }


    @SuppressWarnings("UnusedParameters")
    public void submit(View view) {
        // The intent is final so the nested upload callback can start it; the diploma opens once
        // both network steps have answered, as on the screen without a photo also when one failed.
        final Intent intent = new Intent(this, VCDiplomaActivity.class);
        // The same three extras are forwarded so the diploma receives score, name and photo path.
        intent.putExtra("score", mScore);
        intent.putExtra("nameKey", mName);
        intent.putExtra("pictureKey", mFilePath);

        try{
            Bitmap original = BitmapFactory.decodeFile(mFilePath);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            original.compress(Bitmap.CompressFormat.JPEG, 100, stream);


            final File file = new File(mFilePath);


            // One array slot per byte of the file, so a single read call is given room for the
            // whole file.
            byte[] bytes = new byte[(int) file.length()];
            // convert file into array of bytes
            FileInputStream fileInputStream = new FileInputStream(mFilePath);
            try {
                fileInputStream.read(bytes);
            } finally {
                fileInputStream.close();
            }

            // Two steps in order: creating the entry yields its ticket, and only then is the
            // photo uploaded for that ticket.
            VCCarlsbergDataSource.getInstance().createHighscoreEntry(new VCCarlsbergCreateHighscoreEntryResultListener() {
                @Override
                public void success(String ticket) {
                    Log.d(TAG, ticket);
                    VCCarlsbergDataSource.getInstance().uploadImage(new VCCarlsbergUploadImageResultListener() {
                        @Override
                        public void success() {
                            startActivity(intent);
                        }

                        @Override
                        public void failure(String errorMessage) {
                            Log.d(TAG, "Failed to upload picture");
                            startActivity(intent);
                        }
                    }, ticket, file, "da");
                }

                @Override
                public void failure(String errorMessage) {
                    // A failed entry skips the upload, since there is no ticket to attach the
                    // photo to.
                    Log.d(TAG, errorMessage);
                    startActivity(intent);
                }
            }, mName, "" + mScore, VCCarlsbergDataSource.getInstance().getDeviceId(), "da");

        } catch (IOException ex) {
            // An IOException while reading the file only prints the trace; no request is sent and
            // the diploma does not open from this tap.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Same keys as the extras read in onCreate, so one set of names serves both fresh start
        // and restore.
        outState.putInt("score", mScore);
        outState.putString("pictureKey", mFilePath);
        outState.putString("nameKey", mName);
    }
}
