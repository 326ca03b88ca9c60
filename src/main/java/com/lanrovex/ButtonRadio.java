/*
 * Button holding a checked flag that picks which of two drawables is its background; setCheck
 * changes the flag and repaints only when the value actually changes.
 */
package com.lanrovex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Radio-style button whose background swaps between the normal and selected drawables from XML
 * attributes ButtonRadio_nor and ButtonRadio_sel; ButtonRadio_flag is a flag string.
 */
public class ButtonRadio extends Button {
	private boolean bCheck = false;
	private String strFlag = "";
	private Drawable drawNor = null;
	private Drawable drawSel = null;

	/**
	 * Built from code, both drawables stay null, so the background is cleared.
	 */
	public ButtonRadio(Context context) {
		super(context);
		InitUI(context);
	}

	public ButtonRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonRadio);
		// TypedArray.getString gives null when the attribute is absent, so getFlag can return null
		// despite the empty default.
		strFlag = a.getString(R.styleable.ButtonRadio_flag);
		drawNor = a.getDrawable(R.styleable.ButtonRadio_nor);
		drawSel = a.getDrawable(R.styleable.ButtonRadio_sel);
		a.recycle();
		InitUI(context);
	}

	public ButtonRadio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonRadio);
		strFlag = a.getString(R.styleable.ButtonRadio_flag);
		drawNor = a.getDrawable(R.styleable.ButtonRadio_nor);
		drawSel = a.getDrawable(R.styleable.ButtonRadio_sel);
		a.recycle();
		InitUI(context);
	}

	/**
	 * Applies the unchecked drawable at construction, since bCheck starts false.
	 */
	public void InitUI(Context context) {
		updateCheck();
	}
	
	
	public void setCheck(boolean chk) {
		if(bCheck != chk) {
			bCheck = chk;
			updateCheck();
		}
	}
	
	public String getFlag() {
		return strFlag;
	}
	
	/**
	 * A null drawable for the current state leaves the button with no background.
	 */
	private void updateCheck() {
		if(bCheck) {
			setBackgroundDrawable(drawSel);		
		} else {
			setBackgroundDrawable(drawNor);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
