package app.melnetix.dk.visitcarlsberg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a photo through the device's camera app, saves the returned picture as a file of the app
 * and opens VCAddNewPictureActivity with its path, the score and the name. Cancelled, it closes.
 */
public class VCCameraActivity extends Activity {

    private static final String TAG = VCCameraActivity.class.getName();

    private static final int CAPTURE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The camera is asked only once; a recreated screen waits for the answer already asked for.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Without EXTRA_OUTPUT the camera app returns the picture as the "data" bitmap.
            Bitmap picture = (Bitmap) data.getExtras().get("data");
            File file = new File(getFilesDir(), "mug_shot.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();

                Intent intent = new Intent(this, VCAddNewPictureActivity.class);
                intent.putExtra("pictureKey", file.getAbsolutePath());
                intent.putExtra("score", getIntent().getIntExtra("score", -6));
                intent.putExtra("nameKey", getIntent().getStringExtra("nameKey"));
                startActivity(intent);
            } catch (IOException e) {
                Log.e(TAG, "Saving the picture failed", e);
            }
        }
        finish();
    }
}
