/*
 * Shows a dialog with one radio button per server label, checks the one matching the stored server
 * index, and tracks the user's choice by the index stored in each button's tag. Pressing OK saves
 * that index through GlobalVar, reports it to the listener and then dismisses. The listener has to
 * be set with setDialogDismissListener before OK is pressed, since onClick calls it without a
 * check.
 */
package com.syvovik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvovik.queqcounter.R;
import com.syvovik.services.GlobalVar;

/**
 * Dialog that cannot be cancelled and picks a server index. The index is the position in
 * items_server and is saved through GlobalVar.setServer.
 */
public class DialogSetServer extends Dialog implements View.OnClickListener {

	private Button btOK;
	private RadioGroup rgServer;
	private Context mContext;
	 /**
	  * The array order defines the index saved, so 0 is the first label and 1 the second.
	  */
	 private final String[] items_server = new
	 String[]{"DEMO", "PRODUCTTION"};
	private int default_server = 1;
	private int select_server = 0;
	private OnDialogDismissListener mOnDismissListener;

	public DialogSetServer(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_setserver);
		getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
		setCancelable(false);
		// init
		GlobalVar.getInstance(mContext);
		rgServer = findViewById(R.id.rgServer);

		btOK = findViewById(R.id.btOK);
		btOK.setOnClickListener(this);
		rgServer.removeAllViewsInLayout();
		default_server = GlobalVar.getServer();
		// Set directly because the change listener is attached only after the initial check, so
		// that check does not report it. If the stored index is outside the labels, no button is
		// checked and this stored value is what OK saves unless the user picks one.
		select_server = default_server;
		// setItem
		for (int i = 0; i < items_server.length; i++) {
			RadioButton mRadioButton = new RadioButton(mContext);
			mRadioButton.setText(items_server[i]);
			mRadioButton.setTextColor(Color.BLACK);
			mRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			mRadioButton.setGravity(Gravity.CENTER_VERTICAL);
			mRadioButton.setTag(i);
			rgServer.addView(mRadioButton);
			if (i == default_server) {
				rgServer.check(mRadioButton.getId());
			}

		}

		rgServer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = group.findViewById(checkedId);
				// Turns the checked view id back into a label index through the tag set when the
				// button was built.
				select_server = (Integer) rb.getTag();
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.equals(btOK)) {

			GlobalVar.setServer(select_server);
			mOnDismissListener.onDismiss(select_server);

			rgServer.removeAllViewsInLayout();
			rgServer.removeAllViews();
			for (int i = 0; i < rgServer.getChildCount(); i++) {
				rgServer.removeViewAt(i);
			}
			rgServer = null;
			dismiss();

		}
	}

	public interface OnDialogDismissListener {
		public void onDismiss(int select_server);
	}

	public void setDialogDismissListener(OnDialogDismissListener listener) {
		this.mOnDismissListener = listener;
	}

}
