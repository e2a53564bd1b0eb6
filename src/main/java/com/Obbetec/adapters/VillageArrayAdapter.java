/*
 * Supplies the list rows for Village objects. Each row either reuses a recycled view or is built
 * by inflating the layout resource given to the constructor into a new LinearLayout. Its two text
 * views are then filled from the village at that position.
 */
package com.Obbetec.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Obbetec.TribalAndroid.R;
import com.Obbetec.objects.Village;

import java.util.List;

public class VillageArrayAdapter extends ArrayAdapter<Village> {

	/**
	 * Layout resource id, kept so getView can inflate it; the superclass receives the same id.
	 */
	private int resource;

	/**
	 * Create a new VillageArrayAdapter
	 * 
	 * @param context
	 * @param resource
	 * @param objects
	 */
	public VillageArrayAdapter(Context context,
			int resource,
			List<Village> objects) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout village_view;
		Village village = getItem(position);

		// Only a fresh row needs inflating, because a recycled row already holds the inflated
		// children. With attachToRoot set to true, the layout's views are placed inside
		// village_view.
		if (convertView == null) {
			// inflate a new view
			village_view = new LinearLayout(this.getContext());
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, village_view, true);

		}
		else {
			// A recycled row must be a LinearLayout like the ones built here, or this cast throws
			// ClassCastException.
			village_view = (LinearLayout) convertView;

		}

		// create the views
		TextView village_list_item_tv_top = (TextView) village_view.findViewById(R.id.village_list_item_tv_top);
		TextView village_list_item_tv_bottom = (TextView) village_view.findViewById(R.id.village_list_item_tv_bottom);

		// set the text
		village_list_item_tv_top.setText("Village: " +
				village.getName()
				+ " (" + village.get_id()
				+ ")");
		// The top line combines name and id, e.g. "Village: Home (42)"; the bottom line shows only
		// the world.
		village_list_item_tv_bottom.setText("World:" + village.getWorld());

		return village_view;
	}

}
