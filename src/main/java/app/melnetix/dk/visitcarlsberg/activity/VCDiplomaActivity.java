/*
 * Shows a diploma for a finished score, picking a gold, silver or bronze medal from score
 * thresholds, and lets the user share a rendered copy through the Facebook share dialog. The
 * score, picture path and name come from intent extras on first creation or from the saved bundle
 * after recreation, and onSaveInstanceState writes them back under the same keys. onCreate
 * registers the share callback before building the screen. shareOnFacebook inflates a separate
 * layout off screen, fills it through setDiplomaTexts and the sized setMugShot, draws it into a
 * square bitmap and passes that to doPublish. The dialog's outcome returns through
 * onActivityResult into the CallbackManager, which calls PublishCallback.
 */
package app.melnetix.dk.visitcarlsberg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.VCApplication;
import app.melnetix.dk.visitcarlsberg.util.VCImageUtil;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Diploma Activity.
 */
public class VCDiplomaActivity extends ActionBarActivity {

    private static final String TAG = VCDiplomaActivity.class.getName();

    private String mFilePath;
    private String mName;
    private int mScore;
    /**
     * Created in setupFacebook, so onActivityResult depends on onCreate having run; it routes
     * returned activity results to the share dialog's registered callback.
     */
    private CallbackManager mCallbackManager;
    ShareDialog mShareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// Runs before the layout is built so the SDK is initialized and the dialog and callback
		// exist before any share can be started.
		setupFacebook();

        // Obtain data
        if (savedInstanceState == null) {
            // When the extra is absent the score is -8, which falls below both thresholds and
            // shows the bronze medal.
            mScore = getIntent().getIntExtra("score", -8);
            mFilePath = getIntent().getStringExtra("pictureKey");
            mName = getIntent().getStringExtra("nameKey");
        } else {
            // After recreation the values come from the bundle written in onSaveInstanceState,
            // under the same keys as the intent extras.
            mScore = savedInstanceState.getInt("score");
            mFilePath = savedInstanceState.getString("pictureKey");
            mName = savedInstanceState.getString("nameKey");
        }

        // Must come before every findViewById below, which would return null without a content
        // view.
        setContentView(R.layout.activity_diploma);

        // With no picture path the profile image view keeps whatever the layout sets.
        if (mFilePath != null) {
            // Get mug shot
            setMugShot((ImageView) findViewById(R.id.activity_diploma_profile_image_view));
        }

        TextView achievementTextView = (TextView) findViewById(R.id.activity_diploma_achievement_text_view);
        achievementTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        TextView nameTextView = (TextView) findViewById(R.id.activity_diploma_name_text_view);
        nameTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        nameTextView.setText(mName);

        TextView scoreTextView = (TextView) findViewById(R.id.activity_diploma_score_text_view);
        scoreTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        Button hfButton = (Button)findViewById(R.id.activity_diploma_hall_of_fame_button);
        hfButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        findViewById(R.id.activity_diploma_hall_of_fame_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Starts the high-score list on top of this screen, so pressing back there returns
                // to the diploma.
                Intent hfIntent = new Intent(VCDiplomaActivity.this, VCHighscoreListActivty.class);
                startActivity(hfIntent);
            }
        });

        Button backButton = (Button)findViewById(R.id.activity_diploma_back_button);
        backButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        findViewById(R.id.activity_diploma_back_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // FLAG_ACTIVITY_CLEAR_TOP: if the academy screen is already in the task, the
                // activities above it, this one included, are finished and it is brought to the
                // front instead of stacked again.
                Intent backIntent = new Intent(getApplicationContext(), VCBrewersAcademyActivity.class);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
            }
        });

        Button fbButton = (Button)findViewById(R.id.activity_diploma_facebook_button);
        fbButton.setTypeface(VCTextUtils.getHaginCapsMedium(this));

        // Runs after the text views get their typeface; it fills in the medal, achievement text
        // and score, e.g. 750000 gives silver.
        updateAchievementFromScore();

        if (mFilePath != null) {
            try (FileInputStream in = new FileInputStream(mFilePath)) {

                File photoFile = new File(mFilePath);
                byte[] bytes = new byte[(int) photoFile.length()];

                in.read(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    private void setupFacebook(){
    	
    	// The SDK is initialized before the CallbackManager and ShareDialog are created, and
    	// registering the callback on the manager is what lets PublishCallback receive results
    	// forwarded from onActivityResult.
    	FacebookSdk.sdkInitialize(getApplicationContext());
    	mCallbackManager = CallbackManager.Factory.create();  
    	mShareDialog = new ShareDialog(this);  
    	mShareDialog.registerCallback(  
    	        mCallbackManager,  
    	        new PublishCallback());    	
    }

    @Override
    public void onBackPressed() {
    	
    	// Takes the same route as the back button, clearing back to the academy screen.
    	Intent intent = new Intent(getApplicationContext(), VCBrewersAcademyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Decodes the image at mFilePath at full size and passes it with its own width and height to
     * VCImageUtil.createCircleView; the two-argument overload below scales first.
     */
    private void setMugShot(ImageView profileView) {
        // decodeFile returns null for an unreadable or non-image path; the view then keeps its
        // layout default.
        Bitmap tmpImage = BitmapFactory.decodeFile(mFilePath);
        if (tmpImage != null) {
            VCImageUtil.createCircleView(profileView, tmpImage,
					tmpImage.getWidth(), tmpImage.getHeight());
        }
    }

    /**
     * Gold needs at least 1000000, silver at least 500000, anything lower is bronze: 499999 is
     * bronze, 500000 silver. setDiplomaTexts repeats these thresholds, so a change must be made in
     * both.
     */
    private void updateAchievementFromScore() {
        Drawable medal = null;
        String achievement = null;
        if (mScore >= 1000000) {
            medal = getResources().getDrawable(R.drawable.medal_gold);
            achievement = this.getResources().getString(R.string.activity_your_score_medal_gold);
        } else if (mScore >= 500000) {
            medal = getResources().getDrawable(R.drawable.medal_silver);
            achievement = this.getResources().getString(R.string.activity_your_score_medal_silver);
        } else {
            medal = getResources().getDrawable(R.drawable.medal_bronze);
            achievement = this.getResources().getString(R.string.activity_your_score_medal_bronze);
        }
        ImageView scoreMedal = (ImageView) findViewById(R.id.activity_diploma_medal);
        scoreMedal.setImageDrawable(medal);

        TextView achievementTextView = (TextView) findViewById(R.id.activity_diploma_achievement_text_view);
        achievementTextView.setText(achievement);

        TextView scoreTextView = (TextView) findViewById(R.id.activity_diploma_score_text_view);
        scoreTextView.setText(String.valueOf(mScore));

    }

	public void shareOnFacebook(View theView){
		((VCApplication)getApplication()).recordEvent(getString(R.string.analytics_category_ui_action), getString(R.string.analytics_action_button_click), getString(R.string.analytics_label_show_talent));
		Bitmap diploma = createDiploma(getResources().getDimensionPixelSize(R.dimen.diploma_size));
		 doPublish(diploma);
	}

	 /**
	  * Renders the facebook_diploma layout into a size by size bitmap without ever attaching it to
	  * the window.
	  */
	 private Bitmap createDiploma(int size){
		 
		LayoutInflater inflater  = getLayoutInflater();
		
		// Inflate the container layout. Null parent, since this is rendered to an image
		View sharingLayout = inflater.inflate(R.layout.facebook_diploma, null, false);
		   // Passes an explicit diploma_mugshot_size so the picture is scaled for the rendered
		   // image, not the on-screen view.
		   if (mFilePath != null) {
	            // Get mug shot
	            setMugShot((ImageView) sharingLayout.findViewById(R.id.diploma_mug_shot), getResources().getDimensionPixelSize(R.dimen.diploma_mugshot_size));
	        }
		
		setDiplomaTexts( (ImageView) sharingLayout.findViewById(R.id.diploma_medal) , (TextView) sharingLayout.findViewById(R.id.diploma_achievement), (TextView) sharingLayout.findViewById(R.id.diploma_name), (TextView) sharingLayout.findViewById(R.id.diploma_score) );
		
		TextView getAppTextView = (TextView) sharingLayout.findViewById(R.id.diploma_get_app);
			// The inflated layout is a fresh view tree, so typefaces set in onCreate do not carry
			// over and must be set again.
			getAppTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
		
		 // Measure the view at the exact dimensions
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        sharingLayout.measure( widthMeasureSpec, heightMeasureSpec );

        // Layout the view at the specified dimensions
        sharingLayout.layout(0, 0, size,size);

        // Create the view bitmap
        Bitmap viewBitmap = Bitmap.createBitmap(
        		size, size, Bitmap.Config.ARGB_8888);

        // Create a canvas to render the view onto the bitmap
        Canvas canvas = new Canvas(viewBitmap);

        // Render the view onto the canvas
        sharingLayout.draw(canvas);

        return viewBitmap;
			 
	 }
    
    private void doPublish(Bitmap theBitmap){
    	
    	// Wraps the bitmap as a single photo; when canShow is false the user gets a toast and
    	// nothing is shared, otherwise the outcome arrives later through PublishCallback.
    	SharePhoto photo = new SharePhoto.Builder()  
    	        .setBitmap(theBitmap)
    	        .build();  
    	  
    	SharePhotoContent content = new SharePhotoContent.Builder()  
    	        .addPhoto(photo)  
    	        .build();
    	if(mShareDialog.canShow(content)) {  
    		mShareDialog.show(content);  
    	} else {  
    	   
    	     Log.w(TAG, "Failed sharing content");
    	     Toast.makeText(this, getString(R.string.activity_diploma_facebook_app_missing), Toast.LENGTH_LONG).show();
    	}
			
    }
    
    /**
     * Scales to a square without keeping the aspect ratio, with filtering on: a 400 by 300 photo
     * at size 200 becomes 200 by 200.
     */
    private void setMugShot(ImageView profileView, int size) {
        Bitmap tmpImage = BitmapFactory.decodeFile(mFilePath);
        // Scale the image to the given square size
        if (tmpImage != null) {
            tmpImage = Bitmap.createScaledBitmap(tmpImage, size, size, true);

            VCImageUtil.createCircleView(profileView, tmpImage,
					tmpImage.getWidth(), tmpImage.getHeight());
        }

    }

    /**
     * Fills the off-screen diploma views, using the no_scaling medal drawables and the same
     * thresholds as updateAchievementFromScore, e.g. 1000000 gives gold.
     */
    private void setDiplomaTexts(ImageView medalImage, TextView achievementTextView, TextView nameTextView, TextView scoreTextView) {

      int medalId = R.drawable.medal_bronze_no_scaling;

        if (mScore >= 1000000) {
        	medalId = R.drawable.medal_gold_no_scaling;
           
        } else if (mScore >= 500000) {
        	 medalId = R.drawable.medal_silver_no_scaling;
        }
        medalImage.setImageResource(medalId);
        
        achievementTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        int stringId = (mScore >= 1000000) ? R.string.activity_your_score_medal_gold
				: (mScore >= 500000) ? R.string.activity_your_score_medal_silver
						: R.string.activity_your_score_medal_bronze;

        achievementTextView.setText(stringId);
        
        nameTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        nameTextView.setText(mName);

        scoreTextView.setTypeface(VCTextUtils.getHaginCapsMedium(this));
        scoreTextView.setText(String.valueOf(mScore));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys match the ones onCreate reads back when the activity is recreated.
        outState.putInt("score", mScore);
        outState.putString("pictureKey", mFilePath);
        outState.putString("nameKey", mName);
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share dialog's result would never reach PublishCallback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
  private class PublishCallback implements FacebookCallback<Sharer.Result> {
    	
    	 @Override
    	 public void onSuccess(Sharer.Result theResult) {

    	          // A non-null result is logged as a success and recorded as a completed-task
    	          // analytics event; a null result is only logged as a discard.
    	          if (theResult != null) {
	        	  Log.i(TAG, "Publish success");
	        	  ((VCApplication)getApplication()).recordEvent(getString(R.string.analytics_category_ui_action), getString(R.string.analytics_action_complete_task), getString(R.string.analytics_label_diploma_published));
    	       
    	          } else {
	        	   Log.i(TAG, "Publish discard");
    	          }
    	     }

    	 @Override
    	 public void onCancel() {
	        	Log.i(TAG, "Publish cancel");

    	    }

    	 @Override
    	 public void onError(FacebookException exception) {
    	        Log.e(TAG, "Publish failed: " + exception.getMessage());
    	        // Shows a generic error string rather than the exception message, which goes only
    	        // to the log.
    	        Toast.makeText(VCDiplomaActivity.this, getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
    	  }

    	}

}
