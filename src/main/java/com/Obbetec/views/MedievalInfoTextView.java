/*
 * Text view that renders in the OldLondon.ttf asset font with a black shadow and a black-to-red
 * vertical gradient. The gradient is recomputed from the current height on every draw, and all
 * constructors route through init.
 */
package com.Obbetec.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MedievalInfoTextView extends TextView {

    public MedievalInfoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MedievalInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedievalInfoTextView(Context context) {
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
        // The ramp runs 10 pixels past the bottom, so full red is never reached. At height 40 it
        // ends at 50, and the last row is 80% of the way from black.
        return new LinearGradient(0,0,0,getHeight()+10, Color.BLACK, Color.RED, Shader.TileMode.CLAMP);
    }
}
