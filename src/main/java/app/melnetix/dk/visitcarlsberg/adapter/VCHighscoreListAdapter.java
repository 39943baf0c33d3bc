/*
 * Binds highscore entries to list rows, showing each entry's name, score, avatar and a rank taken
 * from its list position. getView inflates a row only when no recycled view is passed in, caches
 * the row's child views in a ViewHolder stored as the view's tag, then fills the row from the
 * entry at that position. The avatar is loaded asynchronously with Picasso and cropped to a circle
 * on success. On a load error, or when the entry has no image URL, setBlackAndWhite is applied to
 * the view and the placeholder drawable is shown instead.
 */
package app.melnetix.dk.visitcarlsberg.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.data.model.VCHighscoreListEntry;
import app.melnetix.dk.visitcarlsberg.util.VCImageUtil;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;
import app.melnetix.dk.visitcarlsberg.view.VCScoreView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Highscore list adapter.
 */
public class VCHighscoreListAdapter extends ArrayAdapter<VCHighscoreListEntry> {

	private final Context mContext;
	/**
	 * The same list handed to the superclass; getView indexes it directly, so position must be
	 * below its size.
	 */
	private List<VCHighscoreListEntry> mValues;
	private boolean mShowWinner;

	public VCHighscoreListAdapter(Context context,
			List<VCHighscoreListEntry> values) {
		super(context, R.layout.list_item_highscore, values);
		mContext = context;
		mValues = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final VCHighscoreListEntry item = mValues.get(position);

		/*
		 * The ViewHolder allows us to avoid re-looking up view references Since
		 * views are recycled, these references will never change
		 */
		final ViewHolder holder;

		// A new row is inflated only when the list has no view to reuse; typefaces are set here
		// once because they stay on the views when the row is recycled.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_item_highscore, parent,
					false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.list_item_highscore_name_textview);
			holder.title.setTypeface(VCTextUtils.getHaginCapsMedium(mContext));
			
			holder.numberText = (TextView) convertView
					.findViewById(R.id.list_item_highscore_number_text_textview);
			holder.numberText.setTypeface(VCTextUtils.getHaginCapsMedium(mContext));
			
			holder.number = (TextView) convertView
					.findViewById(R.id.list_item_highscore_number_textview);
			holder.number.setTypeface(VCTextUtils.getHaginCapsMedium(mContext));
						
			holder.scoreView = (VCScoreView) convertView
					.findViewById(R.id.list_item_highscore_score_view);
			
			holder.image = (ImageView)convertView.findViewById(R.id.list_item_highscore_photo_imageview);
			

			// The holder travels with the view as its tag, so a recycled row skips the
			// findViewById lookups.
			convertView.setTag(holder);
		} else {
			assert (convertView.getTag() != null);
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.getName());
		holder.scoreView.setScore(item.getScore());
		
		// getImageUrl must not return null here; an empty URL skips the network load and goes
		// straight to the placeholder branch.
		if(!mValues.get(position).getImageUrl().isEmpty()) {
			// The callback captures this row's holder, so success and error both act on the
			// ImageView the load was started for.
			Picasso.with(mContext).load(mValues.get(position).getImageUrl()).into(holder.image, new Callback() {
			
			@Override
			public void onSuccess() {
				Drawable drawable = holder.image.getDrawable();
				// The cast requires the drawable Picasso placed in the view to be a
				// BitmapDrawable.
				Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
				
				// The diameter uses integer math, multiplying before dividing: at 320 dpi it is
				// 320 * 55 / 160 = 110 px, at 240 dpi 13200 / 160 truncates to 82 px.
				DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
				// 55dp converted to pixels
				int diameter = dm.densityDpi * 55 / 160; 
				
				VCImageUtil.createCircleView(holder.image, bitmap, diameter, diameter);
			}
			
			@Override
			public void onError() {
				// A failed load falls back to the same look as an entry with no image URL.
				VCImageUtil.setBlackAndWhite(holder.image);
				holder.image.setImageResource(R.drawable.profile_placeholder);
			}
		});
		} else {
			VCImageUtil.setBlackAndWhite(holder.image);
			holder.image.setImageResource(R.drawable.profile_placeholder);
		}
		
		// Ranks are one-based and zero-padded to two digits: position 0 shows "01", position 8
		// shows "09", position 9 shows "10"; from position 99 on the rank has three digits.
		if(position < 9) {
			holder.number.setText("0" + (position + 1));
		} else {
			holder.number.setText("" + (position + 1));
		}
		
		return convertView;
	}

	/**
	 * Caches one row's child views; one instance is created per inflated row and reused with that
	 * row.
	 */
	private static class ViewHolder {
		TextView number;
		TextView numberText;
		TextView title;
		VCScoreView scoreView;
		ImageView image;
	}

	public void setShowWinner(boolean showWinner) {
		mShowWinner = showWinner;
	}
}
