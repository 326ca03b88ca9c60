/*
 * Callback that draws onto a canvas of the given width and height.
 */
package com.lanrovex;

import android.graphics.Canvas;

public interface DrawListener
{
	void onSelfDraw(Canvas canvas, int w, int h);
}
