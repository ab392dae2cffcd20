/*
 * Shows a group of services as a grid inside an inflated layout, using one QueueServicesAdapter
 * built once on an empty list. setContent sets the column count from the list size, hands the list
 * to the adapter and adds a centred text line for the last service under the grid. A null or empty
 * list leaves the grid and adapter data unchanged.
 */
package com.syvovik.item;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovik.adapter.QueueServicesAdapter;
import com.syvovik.models.M_ServicesList.M_Services;
import com.syvovik.queqcounter.R;

import java.util.ArrayList;

public class ItemQueueService extends LinearLayout {

	LinearLayout layoutParent;

	Context context;
	GridView gvServices;
	ArrayList<M_Services> mServicesArrayList;
	QueueServicesAdapter queueServicesAdapter;

	public ItemQueueService(Context context) {

		super(context);
		this.context = context;

		layoutParent = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_queue_service, null);

		layoutParent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		gvServices = layoutParent.findViewById(R.id.gvServices);
		addView(layoutParent);

		mServicesArrayList = new ArrayList<M_Services>();
		// The adapter keeps this list and changeData refills it, so it always holds a copy of the
		// last content set.
		queueServicesAdapter = new QueueServicesAdapter(context, mServicesArrayList);
		gvServices.setAdapter(queueServicesAdapter);

	}


	public void setContent(ArrayList<M_Services> mServicesArrayList) {
		gvServices.removeAllViewsInLayout();

		if (mServicesArrayList != null && mServicesArrayList.size() > 0) {
			// Up to three services use one centred column; four or more use two, so five services
			// fill three rows.
			if (mServicesArrayList.size() <= 3) {
				gvServices.setNumColumns(1);
				gvServices.setGravity(Gravity.CENTER);
			} else {
				gvServices.setNumColumns(2);
			}
			queueServicesAdapter.changeData(mServicesArrayList);

			M_Services mServices = mServicesArrayList.get(mServicesArrayList
					.size() -1);

			if (mServices != null) {

				LinearLayout.LayoutParams paramsCenter = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				paramsCenter.gravity = Gravity.CENTER;
				TextView textView = new TextView(context);

				// Reuses the adapter's styling so this line gets the same icon, size and name
				// fallback as the grid rows.
				queueServicesAdapter.setTextService(textView, mServices);

				layoutParent.addView(textView, paramsCenter);
			}
		}

	}
}
