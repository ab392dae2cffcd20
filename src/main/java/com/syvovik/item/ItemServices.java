/*
 * Inflates the item_services layout into itself and keeps references to its number, name and logo
 * views. Nothing in this class fills those views.
 */
package com.syvovik.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovik.queqcounter.R;

public class ItemServices extends RelativeLayout {

	RelativeLayout layoutParent;
	TextView tvTypeNo;
	TextView tvTypeName;
	ImageView imgLogoType;
	Context context;

	public ItemServices(Context context) {

		super(context);
		this.context = context;

		// Inflated without a parent, so the layout's root layout params are not applied before
		// addView.
		layoutParent = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_services, null);

		tvTypeNo = layoutParent.findViewById(R.id.tvTypeNo);
		tvTypeName = layoutParent.findViewById(R.id.tvTypeName);
		imgLogoType = layoutParent.findViewById(R.id.imgLogoType);

		addView(layoutParent);

	}

	public void setContent() {

	}
}
