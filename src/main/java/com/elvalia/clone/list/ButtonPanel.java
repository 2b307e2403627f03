/*
 * Builds a menu panel in code: a white vertical column holding a shaded title strip with a
 * single-line title, and below it a horizontal row of two equal-weight buttons. Clicks on either
 * button are passed on to one listener set from outside, which tells the buttons apart by their
 * integer tags 1 and 2.
 */
package com.elvalia.clone.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalia.clone.service2.util.Constants;
import com.elvalia.clone.service2.util.DisplayUtils;

public class ButtonPanel extends LinearLayout implements View.OnClickListener{

	private LinearLayout outerLayout;
	private LinearLayout innerLayout;
    private LinearLayout buttonRow;

	
	private Button firstButton;
	private Button secondButton;
	private TextView titleView;
	

	public ButtonPanel(Context context){
		super(context);
		// The outer column fills the panel's width and wraps its height, so the whole menu is only
		// as tall as its content.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		this.outerLayout = new LinearLayout(context);
		
		this.outerLayout.setBackgroundColor(Color.WHITE);
		outerLayout.setOrientation(VERTICAL);
		this.addView(outerLayout, layoutParams);
		
		this.innerLayout = new LinearLayout(context);
		
		// A bottom-to-top gradient between the two opaque colors gives the title strip its
		// shading.
		GradientDrawable titleGradient =  new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {0xffc0c0c0, 0xffffffff});
		
		this.innerLayout.setBackgroundDrawable(titleGradient);
		outerLayout.addView(innerLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		
		LinearLayout.LayoutParams textViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    textViewLayout.gravity = Gravity.CENTER;
	    // The title gets 40 dp side margins and 10 dp top and bottom margins, converted to pixels
	    // so the spacing looks the same on any screen density.
	    textViewLayout.setMargins(DisplayUtils.dpToPx(context, 40.0F),DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 40.0F), DisplayUtils.dpToPx(context, 10.0F));
		titleView = new TextView(context);
		this.titleView.setSingleLine(true);
		this.titleView.setText(Constants.MENU_TITLE);
		titleView.setTextSize(18);
		this.titleView.setTextColor(Color.BLACK);
		this.innerLayout.addView(this.titleView, textViewLayout);
		
	    LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	    rowLayout.gravity = Gravity.CENTER;
	    rowLayout.setMargins(DisplayUtils.dpToPx(context, 20.0F),DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 20.0F), DisplayUtils.dpToPx(context, 10.0F));
		this.buttonRow = new LinearLayout(context);
		this.buttonRow.setOrientation(HORIZONTAL);
		this.outerLayout.addView(buttonRow,rowLayout);
		
	    // Both buttons use wrap-content width with weight 1, so the row's spare width is split
	    // evenly between them. This 20 dp right margin and the second button's 20 dp left margin
	    // leave a 40 dp gap between the buttons.
	    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    buttonLayout.weight = 1;
	    buttonLayout.rightMargin = DisplayUtils.dpToPx(context, 20.0F);
	    this.firstButton = new Button(context);
		this.firstButton.setText(Constants.EXIT_BUTTON_TEXT);
        this.firstButton.setPadding(0, DisplayUtils.dpToPx(context, 10.0F), 0, DisplayUtils.dpToPx(context, 10.0F));
        this.firstButton.setTextSize(20);
		this.firstButton.setTextColor(Color.BLACK);
		this.firstButton.setBackgroundColor(Color.WHITE);
		this.firstButton.setOnClickListener(this);
		// Tag 1 marks this as the exit button for MenuClickListener, which reads the tag to choose
		// its action.
		this.firstButton.setTag(1);
		this.buttonRow.addView(firstButton, buttonLayout);

	    LinearLayout.LayoutParams buttonLayout2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    buttonLayout2.weight = 1;
	    buttonLayout2.leftMargin = DisplayUtils.dpToPx(context, 20.0F);
		this.secondButton = new Button(context);
		this.secondButton.setText(Constants.CONTINUE_BUTTON_TEXT);
		this.secondButton.setTextSize(20);
		this.secondButton.setPadding(0, DisplayUtils.dpToPx(context, 10.0F), 0, DisplayUtils.dpToPx(context, 10.0F));
		this.secondButton.setTextColor(Color.BLACK);
		this.secondButton.setBackgroundColor(Color.WHITE);
		this.secondButton.setOnClickListener(this);
		// Tag 2 marks the continue button, which MenuClickListener uses to restore the floating
		// icon.
		this.secondButton.setTag(2);
		this.buttonRow.addView(secondButton, buttonLayout2);
	}

	/**
	 * This is null until setClickListener is called, and clicks that arrive before then are
	 * dropped.
	 */
	private OnClickListener clickListener;
	
	public void setClickListener(OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * The panel registers itself on both buttons, so the external listener can be replaced without
	 * rewiring them. The view passed on is the tapped button, carrying its tag.
	 */
	public void onClick(View view){
		if(clickListener != null){
			this.clickListener.onClick(view);
		}
	}
}
