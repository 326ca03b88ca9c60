/*
 * Touch-driven button built on ControlLinear: a press recolours it and a release reports a click
 * to the Event that ControlLinear holds. The pressed look goes to the first target that exists:
 * its own background, then the background of an imageContent child, then the text colour of a
 * textViewContent child. Labels and images go to those same children.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ButtonFlash extends ControlLinear {

	public static final float[] BT_SELECTED = new float[] 
		{
			2,0,0,0,2,
			0,2,0,0,2,
			0,0,2,0,2,
			0,0,0,1,0 
		};

	public static final float[] BT_NOT_SELECTED = new float[] 
		{
			1,0,0,0,0,
			0,1,0,0,0,
			0,0,1,0,0,
			0,0,0,1,0
		};

	/**
	 * When false, setBtnSel leaves every look untouched.
	 */
	public boolean can_flash;

	public int colorNormal;

	/**
	 * BT_NOT_SELECTED is matched by reference, so only that very array restores colorNormal, and
	 * any other array, BT_SELECTED included, turns the text yellow. The text branch is taken only
	 * when no imageContent child exists, not when that child merely has no background.
	 */
	private void setBtnSel(float[] array) {
		if(can_flash) {
			Drawable draw = getBackground();
			if(draw != null) {
				draw.setColorFilter(new ColorMatrixColorFilter(array));
				setBackgroundDrawable(draw);
			} else {
				View vw = findViewById(R.id.imageContent);
				if(vw != null) {
					draw = vw.getBackground();
					if(draw != null) {
						draw.setColorFilter(new ColorMatrixColorFilter(array));
						vw.setBackgroundDrawable(draw);
					}
				} else {
					TextView tv = (TextView) findViewById(R.id.textViewContent);
					if(tv != null) {
						if (BT_NOT_SELECTED == array) {
							tv.setTextColor(colorNormal);
						}
						else {
							tv.setTextColor(Color.YELLOW);
						}
					}
				}
			}
		}
	}

	public ButtonFlash(Context context) {
		super(context);
	}
	public ButtonFlash(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Runs from ControlLinear's constructor, before this class's field initializers; those fields
	 * have none, so the values set here survive.
	 */
	@Override
	public void initUI(Context context) {
		super.initUI(context);

		colorNormal = Color.WHITE;
		can_flash = true;
		setBtnSel(BT_NOT_SELECTED);

		// Returning true consumes every touch, so the click is delivered only through onClick.
		View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The click fires on release whatever the finger position.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBtnSel(BT_SELECTED);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					setBtnSel(BT_NOT_SELECTED);
					onClick();
				}
				// ACTION_CANCEL: the press ends with no click.
				else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					setBtnSel(BT_NOT_SELECTED);
				}
				return true;
			}
		};
		setOnTouchListener(buttonOnTouchListener);
	}
	public void onClick() {
		if(getReport() != null) {
			// Event code BTN_CLICK reports the click, with the view id as the argument.
			getReport().onEvent(this, Event.BTN_CLICK, getId()); // 按钮点击事件
		}
	}
	public void setText(String str) {
		TextView tv = (TextView) findViewById(R.id.textViewContent);
		if(tv != null) {
			tv.setText(str);
		}
	}
	
	public void setText(int resID) {
		TextView tv = (TextView) findViewById(R.id.textViewContent);
		if(tv != null) {
			tv.setText(resID);
		}
	}
	
	/**
	 * A resID of 0 is ignored; otherwise the own background is replaced if there is one, else the
	 * imageContent child's.
	 */
	public void setImage(int resID) {
		if(0 != resID) {
			Drawable draw = getBackground();
			if(draw != null) {
				setBackgroundResource(resID);
			} else {
				View vw = findViewById(R.id.imageContent);
				if(vw != null) {
					vw.setBackgroundResource(resID);
				} 
			}
		}
	}
	
}
