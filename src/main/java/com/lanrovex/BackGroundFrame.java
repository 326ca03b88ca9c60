/*
 * Transparent LinearLayout that, when inflated from XML with an image attribute, takes that
 * drawable as its background the next time it draws.
 */
package com.lanrovex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BackGroundFrame extends LinearLayout {

	private Drawable drawImage;
	
	/**
	 * Built from code there is no attribute set, so drawImage stays null and the frame stays
	 * transparent.
	 */
	public BackGroundFrame(Context context) {
		super(context);
		initUI(context);
	}
	public BackGroundFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
		// BackGroundFrame_image supplies the background image.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackGroundFrame);
		drawImage = a.getDrawable(R.styleable.BackGroundFrame_image);
		a.recycle();
	}
	
	/**
	 * Called by both constructors, before the image attribute is read.
	 */
	public void initUI(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(drawImage != null) {
			// The drawable is applied on every draw rather than at construction.
			setBackgroundDrawable(drawImage);
		}
	}
}
