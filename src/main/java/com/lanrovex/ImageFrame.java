/*
 * Draws a stretchable speech-bubble background by cutting a source drawable into nine pieces and
 * scaling the edge and centre pieces to the view's size. onDraw passes the current width and
 * height to drawBackground. That method first looks for an already rendered bitmap under a key
 * made of type, width and height, in a static cache shared by all instances. Otherwise it renders
 * one with getBubble (type "1", bubbleself drawable) or getBubble2 (any other type, bubble
 * drawable). Soft references let the runtime reclaim cached bitmaps under memory pressure, and
 * those are rebuilt on the next draw.
 */
package com.lanrovex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageFrame extends RelativeLayout {
    private Paint paint = null;
    private String strType;
    /**
     * Keyed like "1_200_100". This class replaces entries but never removes them, so one key per
     * type and size ever drawn stays in the map.
     */
    public static Map<String, SoftReference<Bitmap> > imageCache = new HashMap<String, SoftReference<Bitmap> >();
    public ImageFrame(Context ct) {
        super(ct);
        initUI(ct);
    }
    public ImageFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);

        // strType comes from the first ImageFrame styleable attribute; drawBackground assumes it is
        // non-null.
        TypedArray arg = context.obtainStyledAttributes(attrs, R.styleable.ImageFrame);
        strType = arg.getString(R.styleable.ImageFrame_type);
        arg.recycle();
    }
    /**
     * Changes the bubble style for later draws only; it does not invalidate, so a frame already
     * drawn keeps its old look until it is redrawn.
     */
    public void setType(String type) {
    	strType = type;
    }
    public void initUI(Context ct) {
        paint = new Paint();
        setBackgroundColor(Color.TRANSPARENT);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint != null) {
            int layout_w = getWidth();
            int layout_h = getHeight();
            paint.setColor(Color.WHITE);
            drawBackground(canvas, layout_w, layout_h);
        }
    }
    public void drawBackground(Canvas canvas, int ww, int hh) {
    	String str = strType + "_" + ww + "_" + hh;
    	// A key can be present with a cleared reference; bmp is then null, and the bitmap is
    	// rebuilt below and the entry overwritten.
    	if( imageCache.containsKey(str) ) {
    		SoftReference<Bitmap> softReference = imageCache.get(str);
    		Bitmap bmp = softReference.get();
    		if( bmp != null ) {
    			canvas.drawBitmap(bmp, 0, 0, paint);
    			return;
    		}
    	}
        Bitmap db;
        if( strType.equals("1") ) {
        	db = getBubble(canvas, ww, hh);
        }
        else {
        	db = getBubble2(canvas, ww, hh);
        }
        imageCache.put(str, new SoftReference<Bitmap>(db));
        canvas.drawBitmap(db, 0, 0, paint);
    }
    
    /**
     * Nine-slice layout with a 10-pixel left column and bottom row and a 30-pixel right column
     * whose top cap is 18 pixels tall. Edge slices are stretched along one axis and the 10x10
     * centre slice over the whole interior. For a 200x100 view the left column covers x 0-10, the
     * middle x 10-170 and the right x 170-200.
     */
    private Bitmap getBubble(Canvas canvas, int ww, int hh) {
    	int layout_w = ww;
        int layout_h = hh;
    	// RGB_565 has no alpha, so the bitmap is filled white first and any area the slices leave
    	// uncovered stays white.
    	Bitmap bmp2 = Bitmap.createBitmap(layout_w, layout_h, Bitmap.Config.RGB_565);
        Canvas canvas2 = new Canvas(bmp2);
        canvas2.drawColor(Color.WHITE);
    	Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubbleself);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        Log.i("UIDemo", "ImageFrame W:" + layout_w + " H:" + layout_h + " w:" + w + " h:" + h);
        //left-top
        Rect rt = new Rect(0, 0, 10, 10);
        RectF rf = new RectF(0, 0, 10, 10);
        canvas2.drawBitmap(bmp, rt, rf, null);
        //left
        Rect rt1 = new Rect(0, 10, 10, 20);
        RectF rf1 = new RectF(0, 10, 10, layout_h-10);
        canvas2.drawBitmap(bmp, rt1, rf1, null);
        //left-bottom
        Rect rt2 = new Rect(0, h-10, 10, h);
        RectF rf2 = new RectF(0, layout_h-10, 10, layout_h);
        canvas2.drawBitmap(bmp, rt2, rf2, null);
        //top
        Rect rt3 = new Rect(10, 0, 20, 10);
        RectF rf3 = new RectF(10, 0, layout_w-30, 10);
        canvas2.drawBitmap(bmp, rt3, rf3, null);
        //center
        Rect rt4 = new Rect(10, 10, 20, 20);
        RectF rf4 = new RectF(10, 10, layout_w-30, layout_h-10);
        canvas2.drawBitmap(bmp, rt4, rf4, null);
        //bottom
        Rect rt5 = new Rect(10, h-10, 20, h);
        RectF rf5 = new RectF(10, layout_h-10, layout_w-30, layout_h);
        canvas2.drawBitmap(bmp, rt5, rf5, null);
        //right-top
        int nhh = 18;
        float fhh = 18;
        Rect rt6 = new Rect(w-30, 0, w, nhh);
        RectF rf6 = new RectF(layout_w-30, 0, layout_w, fhh);
        canvas2.drawBitmap(bmp, rt6, rf6, null);
        //right
        Rect rt7 = new Rect(w-30, nhh, w, h-10);
        RectF rf7 = new RectF(layout_w-30, fhh, layout_w, layout_h-10);
        canvas2.drawBitmap(bmp, rt7, rf7, null);
        //right-Bottom
        Rect rt8 = new Rect(w-30, h-10, w, h);
        RectF rf8 = new RectF(layout_w-30, layout_h-10, layout_w, layout_h);
        canvas2.drawBitmap(bmp, rt8, rf8, null);
        return bmp2;
    }
    
    /**
     * Mirror of getBubble: a 30-pixel left column with an 18-pixel top cap, a 5-pixel-wide middle
     * strip from source x 30-35 stretched across, and a 10-pixel right column. For a 200x100 view
     * the left column covers x 0-30, the middle x 30-190 and the right x 190-200.
     */
    private Bitmap getBubble2(Canvas canvas, int ww, int hh) {
        int layout_w = ww;
        int layout_h = hh;
        Log.i("UIDemo", "ImageFrame W:" + layout_w + " H:" + layout_h);
    	Bitmap bmp2 = Bitmap.createBitmap(layout_w, layout_h, Bitmap.Config.RGB_565);
        Canvas canvas2 = new Canvas(bmp2);
        canvas2.drawColor(Color.WHITE);
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bubble);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        //left-top
        int nhh = 18;
        float fhh = 18;
        Rect rt = new Rect(0, 0, 30, nhh);
        RectF rf = new RectF(0, 0, 30, fhh);
        canvas2.drawBitmap(bmp, rt, rf, null);
        //left
        Rect rt1 = new Rect(0, nhh, 30, h-10);
        RectF rf1 = new RectF(0, fhh, 30, layout_h-10);
        canvas2.drawBitmap(bmp, rt1, rf1, null);
        //left-bottom
        Rect rt2 = new Rect(0, h-10, 30, h);
        RectF rf2 = new RectF(0, layout_h-10, 30, layout_h);
        canvas2.drawBitmap(bmp, rt2, rf2, null);
        //top
        Rect rt3 = new Rect(30, 0, 35, 10);
        RectF rf3 = new RectF(30, 0, layout_w-10, 10);
        canvas2.drawBitmap(bmp, rt3, rf3, null);
        //center
        Rect rt4 = new Rect(30, 10, 35, 20);
        RectF rf4 = new RectF(30, 10, layout_w-10, layout_h-10);
        canvas2.drawBitmap(bmp, rt4, rf4, null);
        //bottom
        Rect rt5 = new Rect(30, h-10, 35, h);
        RectF rf5 = new RectF(30, layout_h-10, layout_w-10, layout_h);
        canvas2.drawBitmap(bmp, rt5, rf5, null);
        //right-top
        Rect rt6 = new Rect(w-10, 0, w, 10);
        RectF rf6 = new RectF(layout_w-10, 0, layout_w, 10);
        canvas2.drawBitmap(bmp, rt6, rf6, null);
        //right
        Rect rt7 = new Rect(w-10, 10, w, h-10);
        RectF rf7 = new RectF(layout_w-10, 10, layout_w, layout_h-10);
        canvas2.drawBitmap(bmp, rt7, rf7, null);
        //right-Bottom
        Rect rt8 = new Rect(w-10, h-10, w, h);
        RectF rf8 = new RectF(layout_w-10, layout_h-10, layout_w, layout_h);
        canvas2.drawBitmap(bmp, rt8, rf8, null);
        return bmp2;
    }
}
