/*
 * Button that draws its label in the OldLondon.ttf asset font with a black shadow and a vertical
 * black-to-red gradient. Each constructor calls init, and onDraw resets the paint before the
 * platform draws the text.
 */
package com.Obbetec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MedievalButton extends Button{

	public MedievalButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MedievalButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public MedievalButton(Context context) {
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
		getPaint().setShadowLayer(1, 1, 1, Color.BLACK);
		getPaint().setShader(createGradient());
		super.onDraw(canvas);
	}

	private LinearGradient createGradient() {
		// Integer division ends the ramp at a third of the height. With CLAMP, a 90-pixel button
		// goes from black to red over rows 0 to 30 and stays red below that.
		return new LinearGradient(0,0,0,getHeight()/3, Color.BLACK, Color.RED, Shader.TileMode.CLAMP);
	}
}
