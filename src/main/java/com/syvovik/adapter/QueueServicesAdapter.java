/*
 * Shows a list of services as single-line text rows, each with an icon on its left and a name in
 * the app's current language, falling back to the plain service name. The adapter keeps the list
 * it was built with and refills that same list through changeData, so the owner's list reference
 * stays in step with what is shown. getImageRes and getResId are static and map an icon id to a
 * drawable resource by field name through reflection, with -1 meaning no drawable was found.
 */
package com.syvovik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvovik.models.M_ServicesList.M_Services;
import com.syvovik.queqcounter.R;
import com.syvovik.services.GlobalVar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class QueueServicesAdapter extends BaseAdapter {
	private Context context;
	ArrayList<M_Services> data;
	private LayoutInflater inflater = null;
	GlobalVar globalVar;

	public QueueServicesAdapter(Context context, ArrayList<M_Services> data) {
		this.context = context;
		this.data = data;
		// Only initialises the shared GlobalVar instance; the static GlobalVar.getLanguageCode
		// call in setTextService relies on it.
		globalVar = GlobalVar.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies into the list held since construction instead of swapping the reference. clear runs
	 * before addAll, so passing the adapter's own list would leave it empty.
	 */
	public void changeData(ArrayList<M_Services> data) {
		this.data.clear();
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the M_Services model; callers needing the model read
		// data directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView textView = null;
		// Layout params are set only when a new TextView is created; a recycled view keeps the
		// params it was given first.
		if (view == null) {
			textView = new TextView(context);
			AbsListView.LayoutParams paramsCenter = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);

			if (data.size() <= 3) {
				textView.setLayoutParams(paramsCenter);
			} else {
				textView.setLayoutParams(params);
			}
		} else {
			textView = (TextView) view;
		}

		setTextService(textView, data.get(position));

		return textView;
	}

	public void setTextService(TextView textView, M_Services mServices) {
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textView.setMaxLines(1);
		textView.setMinLines(1);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// An icon id with no drawable (-1) shows no icon.
		int icon = getImageRes(mServices.getIcon_id());
		textView.setCompoundDrawablesWithIntrinsicBounds(icon == -1 ? 0 : icon, 0, 0, 0);
		// Falls back to the plain service name when no localized name is available
		try {
			Map<String, String> name_alt = mServices.getServiceNameAltList();
			// A missing language key gives null and uses the fallback below; a null map throws
			// here and reaches the catch.
			String name = name_alt.get(GlobalVar.getLanguageCode());
			textView.setText(name != null ? name : mServices.getService_name());
		} catch (Exception e) {
			textView.setText(mServices.getService_name());
		}
	}

	/**
	 * Ids 4, 0 and below map to "icon_all_model"; any other positive id maps to "icon" plus the
	 * id, so 7 looks up "icon7".
	 */
	public static int getImageRes(int icon_id) {
		return icon_id == 4 ? getResId("icon_all_model",
				R.drawable.class) : ( icon_id > 0 ? getResId("icon" + icon_id,
				R.drawable.class) : getResId("icon_all_model",
				R.drawable.class));
	}

	public static int getResId(String variableName, Class<?> c) {

		Field field;
		int resId = -1;
		try {
			field = c.getDeclaredField(variableName);

			// R.drawable fields are static ints, so the object argument to getInt is ignored. A
			// missing name throws, and -1 is returned.
			resId = field.getInt(field);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}
}
