/*
 * Yes/no confirmation dialog with no title bar. It picks a portrait or landscape layout from the
 * orientation given to the constructor. The message and layout are applied only when onCreate
 * builds the view, so both must be set before the dialog is first shown. Pressing yes notifies the
 * registered listener and then dismisses the dialog, while pressing no only dismisses it.
 */
package com.elvalia.clone;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VerticalDialog extends Dialog implements
		android.view.View.OnClickListener {

	public Context context;
	public Dialog d;
	public View yes, no;
	int mOrientation = 0;
	String message = "";
	VerticalDialogListener listener;

	public VerticalDialog(Context context, String message, int orientation) {
		super(context);
		this.context = context;
		mOrientation = orientation;
		this.message = message;
	}
	
	/**
	 * onClick calls this listener without a null check, so it must be set before the yes button
	 * can be pressed.
	 */
	public void setListner(VerticalDialogListener listener){
		this.listener = listener;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int layoutID = -1;
		// Multiples of 180, such as 0, 180 or -180, use the vertical layout. Any other value, for
		// example 90 or 270, uses the horizontal one.
		if (mOrientation % 180 == 0) {
			layoutID = R.layout.vertical_dialog;
		} else {
			layoutID = R.layout.horizontal_dialog;
		}

		LinearLayout linearlayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(layoutID, null);

		setContentView(linearlayout);

		yes = findViewById(R.id.button_reset_dialog_yes);
		no = findViewById(R.id.button_reset_dialog_no);
		TextView tv = (TextView) findViewById(R.id.vertical_dialog_text);
		// The message is copied into the TextView only here, so calling setMessage after the view
		// is built leaves the displayed text unchanged.
		tv.setText(message);

		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_reset_dialog_yes) {
			// The listener runs before dismiss, so it acts while the dialog is still showing.
			listener.onYesButton();
			dismiss();
		} else if (id == R.id.button_reset_dialog_no) {
			dismiss();
		}
	}

}
