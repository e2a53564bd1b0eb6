/*
 * Text view that only swaps in the OldLondon.ttf asset font and adds a one-pixel black shadow. It
 * sets no shader, so the text keeps its normal color.
 */
package com.Obbetec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OldLondonTextView extends TextView {

	public OldLondonTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public OldLondonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OldLondonTextView(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"OldLondon.ttf");
			setTypeface(tf);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The shadow is set on each draw, with radius 1 and offset 1,1, before the inherited
		// drawing uses the paint.
		getPaint().setShadowLayer(1, 1, 1, Color.BLACK);
		super.onDraw(canvas);
	}
}
