/*
 * Draws a radio button entirely by hand: its label text sits at the left, a checked or unchecked
 * bitmap sits at the right, and a gray rule can run along the bottom. Every constructor runs
 * initUI, which loads the two bitmaps and the rule's paint into static fields the first time and
 * gives each instance its own white paint.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadioButtonCheck extends RadioButton {

	public RadioButtonCheck(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	public RadioButtonCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public RadioButtonCheck(Context context) {
		super(context);
		initUI(context);
	}

	void initUI(Context context) {
		// Static bitmaps are loaded once and shared, and the cast expects both drawable resources
		// to be bitmaps.
		if (bmpCheck == null) {
			Drawable db = getResources().getDrawable(R.drawable.check);
			bmpCheck = ((BitmapDrawable) db).getBitmap();
		}
		if (bmpUnCheck == null) {
			Drawable db = getResources().getDrawable(R.drawable.uncheck);
			bmpUnCheck = ((BitmapDrawable) db).getBitmap();
		}
		if (paint_line == null) {
			paint_line = new Paint();
			paint_line.setColor(Color.GRAY);
			paint_line.setStyle(Paint.Style.STROKE);
			paint_line.setStrokeWidth(1);
		}

		paint = new Paint();

		paint.setColor(Color.WHITE);

		draw_line = false;
	}

	/**
	 * Does not call super.onDraw, so the platform's own button indicator and text layout never
	 * appear.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (paint != null) {

			int w = getWidth();
			int h = getHeight();

			Bitmap bitmap;
			if (isChecked()) {
				bitmap = bmpCheck;
			} else {
				bitmap = bmpUnCheck;
			}

			TextPaint txt_paint = getPaint();
			// The baseline sits one text size above the bottom: height 40 with size 14 puts it at
			// y=26.
			canvas.drawText(getText().toString(), 10, h - getTextSize(),
					txt_paint);

			// check mark drawn at the right edge, vertically centered
			canvas.drawBitmap(bitmap, w - bitmap.getWidth() - 5,
					(h - bitmap.getHeight()) / 2, paint);

			if (draw_line) {
				canvas.drawLine(0, h - 1, w, h - 1, paint_line);
			}
		}
	}

	/**
	 * The rule is off until this is called with true, and the new value takes effect on the next
	 * redraw.
	 */
	public void setLine(boolean flag_line) {
		draw_line = flag_line;
	}

	private static Bitmap bmpCheck;
	private static Bitmap bmpUnCheck;
	private static Paint paint_line;

	private Paint paint;

	private boolean draw_line;
}
