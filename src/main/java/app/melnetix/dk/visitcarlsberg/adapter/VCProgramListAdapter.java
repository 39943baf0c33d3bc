/*
 * Shows each program as a list row holding its headline in the current locale. getView wraps the
 * program at the given position in a VCProgramListItem and sets the row title from getTitle with
 * VCLocalization.LOCALE. Rows are inflated only when no recycled view is passed in, and their
 * title view is cached in a ViewHolder kept as the view's tag.
 */
package app.melnetix.dk.visitcarlsberg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.melnetix.dk.visitcarlsberg.R;
import app.melnetix.dk.visitcarlsberg.adapter.listitem.VCProgramListItem;
import app.melnetix.dk.visitcarlsberg.data.model.VCProgram;
import app.melnetix.dk.visitcarlsberg.util.VCLocalization;
import app.melnetix.dk.visitcarlsberg.util.VCTextUtils;

import java.util.List;

public class VCProgramListAdapter extends ArrayAdapter<VCProgram> {

	private final Context mContext;
	private List<VCProgram> mValues;

	public VCProgramListAdapter(Context context, List<VCProgram> values) {
		super(context, R.layout.list_item_program, values);
		this.mValues = values;
		this.mContext = context;
	}

	/**
	 * A fresh wrapper is built on every call; when the headline map has no key for the locale,
	 * getTitle returns null and the TextView shows no text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get data item for the position
		final VCProgramListItem item = new VCProgramListItem(
				mValues.get(position));

		/*
		 * The ViewHolder allows us to avoid re-looking up view references Since
		 * views are recycled we have to do it every item anyway
		 */
		final ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.list_item_program, parent,
					false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.list_item_program_title_textview);

			// The typeface is applied only at inflation, since it stays on the view through
			// recycling.
			holder.title.setTypeface(VCTextUtils.getHaginCapsMedium(mContext));

			convertView.setTag(holder);
		} else {
			assert (convertView.getTag() != null);
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(item.getTitle(VCLocalization.LOCALE));

		return convertView;
	}

	private static class ViewHolder {
		TextView title;
	}
}
