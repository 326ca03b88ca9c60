/*
 * Draws a panel as a white rounded rectangle with a gray outline, inset left and right by a space
 * value, unless a draw listener has been set to take over the painting.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundFrame extends ControlLinear  {
	
	private Paint	paint;
	private DrawListener	pDraw;
	private int		nSpace;
	
	public RoundFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundFrame(Context context) {
		super(context);
	}

	public void initUI(Context context) {
    	super.initUI(context);
    	nSpace	= 0;
    	paint = new Paint(); 
    	paint.setAntiAlias(true);
    	// The background is made transparent so the corners outside the rounded shape show
    	// whatever lies behind the panel.
    	setBackgroundColor(Color.TRANSPARENT);
    }

	@Override
    protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);
		final int layout_w = getWidth();
		final int layout_h = getHeight();

		// A listener replaces the default shape entirely, and the paint is not used in that case.
		if (pDraw != null) {
			pDraw.onSelfDraw(canvas, layout_w, layout_h);
		} else if (paint != null) {
			// The rectangle spans the full height and is inset by nSpace on both sides; for
			// example, width 300 with space 10 gives left 10 and right 290.
			RectF rf = new RectF(nSpace, 0, layout_w - nSpace, layout_h); 
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
	        canvas.drawRoundRect(rf, 10, 10, paint);

	        // The fill is drawn first and the stroke second on the same rectangle, so the gray
	        // border sits on top of the white body.
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor(Color.GRAY);
	        canvas.drawRoundRect(rf, 10, 10, paint); 
		}
	}
	
	public void setDrawListener(DrawListener listener) {
		pDraw = listener;
	}
	
	public void setSpace(int val) {
		nSpace	= val;
	} 
}
