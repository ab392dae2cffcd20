/*
 * Lets the user pick services from a list by tapping rows, numbering each picked row by the order
 * it was picked. Three lists record the picks and are kept in step: service ids for this adapter,
 * the same ids in a static list shared by every instance, and row positions in pick order. setBG
 * reads the position list to colour a row green and show its 1-based pick number, or white with no
 * number. selectAll and unselectAll rebuild or clear all three lists together.
 */
package com.syvovik.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovik.models.M_ServicesList.M_Services;
import com.syvovik.queqcounter.R;

import java.util.ArrayList;

public class ServicesAdapter extends BaseAdapter {

	private Context context;
	ArrayList<M_Services> data;
	private LayoutInflater inflater = null;
	int postionData = 0;
	/**
	 * Row positions in pick order; an entry's index plus one is the number shown on that row.
	 */
	ArrayList<Integer> arrSelect = new ArrayList<Integer>();
	ArrayList<String> select = new ArrayList<String>();
	/**
	 * Static, so it is shared by every ServicesAdapter and outlives any one instance; only the
	 * click handler, selectAll and unselectAll change it.
	 */
	public static ArrayList<String> selectList = new ArrayList<String>();

	public ServicesAdapter(Context context, ArrayList<M_Services> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_services, null);

			holder = new ViewHolder();

			holder.layoutParent = vi
					.findViewById(R.id.layoutParent);
			holder.tvTypeNo = vi.findViewById(R.id.tvTypeNo);
			holder.tvTypeName = vi.findViewById(R.id.tvTypeName);
			holder.imgLogoType = vi.findViewById(R.id.imgLogoType);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.tvTypeName.setText(data.get(position).getService_name());
		setBG(holder.layoutParent, position, holder.tvTypeNo);

		// The listener is set again on every bind so a recycled row acts on its current position.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String serviceId = String.valueOf(data.get(position)
						.getService_id());
				// Removing a pick shifts later numbers down, so every row is redrawn. After
				// picking rows 2 and then 0, removing row 2 leaves positions [0] and row 0 changes
				// from "2" to "1".
				if (select.contains(serviceId)) {
					select.remove(serviceId);
					selectList.remove(serviceId);
					int index = indexOfPick(position);
					if (index != -1) {
						arrSelect.remove(index);
					}
					notifyDataSetChanged();
				} else if (select.size() < data.size()) {
					select.add(serviceId);
					selectList.add(String.valueOf(data.get(position).getService_id()));
					arrSelect.add(position);
				}

				setBG(holder.layoutParent, position, holder.tvTypeNo);
			}
		});

		return vi;
	}

	/**
	 * Replaces all three lists with every service, in row order. It does nothing when data is null
	 * or empty.
	 */
	public void selectAll() {
		if (data != null && data.size() > 0) {
			select.clear();
			selectList.clear();
			arrSelect.clear();
			for (int i = 0; i < data.size(); i++) {

				String serviceId = String.valueOf(data.get(i).getService_id());

				select.add(serviceId);
				selectList.add(String.valueOf(data.get(i).getService_id()));
				arrSelect.add(i);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when data is null or empty, so picks stay as they are in that case.
	 */
	public void unselectAll() {
		if (data != null && data.size() > 0) {
			select.clear();
			selectList.clear();
			arrSelect.clear();
			notifyDataSetChanged();
		}
	}

	// Returns the selection order index of the given position, or -1 if not selected
	private int indexOfPick(int position) {
		for (int i = 0; i < arrSelect.size(); i++) {
			// The Integer from the list is unboxed before comparing, so this compares values, not
			// references.
			if (arrSelect.get(i) == position)
				return i;
		}
		return -1;
	}

	private void setBG(RelativeLayout layoutParent, int position,
			TextView tvTypeNo) {
		Log.e("select", select + "|" + data.get(position).getIcon_id());
		int order = indexOfPick(position);
		if (order != -1) {
			layoutParent.setBackgroundResource(R.drawable.bg_conner_green);
			tvTypeNo.setText(String.valueOf(order + 1));
		} else {
			layoutParent.setBackgroundResource(R.drawable.bg_conner_white);
			tvTypeNo.setText("");
		}
	}

	class ViewHolder {

		RelativeLayout layoutParent;
		TextView tvTypeNo;
		TextView tvTypeName;
		ImageView imgLogoType;

	}
}
