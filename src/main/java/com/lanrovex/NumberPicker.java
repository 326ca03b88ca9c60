package com.lanrovex;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Number between an increment and a decrement button; a held button repeats its step every
 * nSpeed ms, and the number wraps round at either end of the range.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, Runnable {
	private TextView tvText;
	private View vwHeld;
	private int nStart;
	private int nEnd;
	private int nCurrent;
	private int nChange = 1;
	private long nSpeed = 300;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// app:layout picks the upright or the level parts; app:start and app:end give the range.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		int layout = a.getResourceId(R.styleable.NumberPicker_layout, R.layout.number_picker);
		nStart = a.getInt(R.styleable.NumberPicker_start, 0);
		nEnd = a.getInt(R.styleable.NumberPicker_end, 0);
		setOrientation(layout == R.layout.number_picker_h ? HORIZONTAL : VERTICAL);
		LayoutInflater.from(context).inflate(layout, this, true);
		tvText = (TextView) findViewById(R.id.timepicker_input);
		for (View vw : new View[] { findViewById(R.id.increment), findViewById(R.id.decrement) }) {
			vw.setOnClickListener(this);
			vw.setOnLongClickListener(this);
			vw.setOnTouchListener(this);
		}
		setCurrent(nStart);
	}

	public void setRange(int start, int end) {
		nStart = start;
		nEnd = end;
		setCurrent(start);
	}

	/**
	 * Not checked against the range; from a value outside it, the next step wraps to one end.
	 */
	public void setCurrent(int current) {
		nCurrent = current;
		tvText.setText(Integer.toString(current));
	}

	public int getCurrent() {
		return nCurrent;
	}

	public void setSpeed(long speed) {
		nSpeed = speed;
	}

	public void setChange(int change) {
		nChange = change;
	}

	private void step(View vw) {
		// Wrapping jumps to the far end and drops the remainder: with range 0..59 and step 5, 57
		// goes up to 0, and 0 goes down to 59.
		int n = nCurrent + (R.id.increment == vw.getId() ? nChange : -nChange);
		if (n > nEnd) {
			n = nStart;
		} else if (n < nStart) {
			n = nEnd;
		}
		setCurrent(n);
	}

	public void onClick(View v) {
		step(v);
	}

	/**
	 * Returning true keeps the button from also firing a click when the long press ends.
	 */
	public boolean onLongClick(View v) {
		vwHeld = v;
		// The first repeated step comes at once; run then reposts itself every nSpeed ms until
		// onTouch removes it.
		post(this);
		return true;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Lifting the finger ends the repeat; the button still handles the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			removeCallbacks(this);
		}
		return false;
	}

	public void run() {
		step(vwHeld);
		postDelayed(this, nSpeed);
	}
}
