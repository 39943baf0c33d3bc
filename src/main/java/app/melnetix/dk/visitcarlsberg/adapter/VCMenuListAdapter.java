package app.melnetix.dk.visitcarlsberg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.adapter.listitem.VCMenuListItem;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.List;

public class VCMenuListAdapter extends ArrayAdapter<VCMenuListItem> {

	private final Context mContext;
	private List<VCMenuListItem> mValues;

	public VCMenuListAdapter(Context context, List<VCMenuListItem> values) {
		super(context, R.layout.list_item_menu, values);
		this.mValues = values;
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get data item for the position
		final VCMenuListItem item = mValues.get(position);

		/*
		 * The ViewHolder allows us to avoid re-looking up view references Since
		 * views are recycled we have to do it every item anyway
		 */
		final ViewHolder holder;

		// Inflates a new row and sets its typefaces only when no recycled view is given; a
		// recycled row keeps the fonts it already has.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_item_menu, parent,
					false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.list_item_menu_title_textview);

			holder.title.setTypeface(VCTextUtils.getHaginCapsMedium(mContext));

			holder.subtitle = (TextView) convertView
					.findViewById(R.id.list_item_menu_subtitle_textview);

			holder.subtitle
					.setTypeface(VCTextUtils.getWisdomScript(mContext));

			convertView.setTag(holder);
		} else {
			assert (convertView.getTag() != null);
			holder = (ViewHolder) convertView.getTag();
		}

		// Title and subtitle are reset on every call because a recycled row still shows its
		// previous item.
		holder.title.setText(item.getTitle());

		// A recycled row that once hid the subtitle shows it again when the next item has one.
		if (item.getSubtitle() != null) {
			holder.subtitle.setText(item.getSubtitle());
			holder.subtitle.setVisibility(View.VISIBLE);
		} else {
			holder.subtitle.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView subtitle;
	}
}
