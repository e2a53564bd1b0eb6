/*
 * Button drawn in the OldLondon.ttf asset font that shades its label from white at the top to
 * black at the bottom. Each constructor calls init, and onDraw sets the shadow and shader on the
 * view's paint before the inherited drawing runs.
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

public class MedievalButtonGeneral extends Button{

    public MedievalButtonGeneral(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MedievalButtonGeneral(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public MedievalButtonGeneral(Context context) {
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
        // Must come before super.onDraw, which draws the text with whatever shader the paint holds
        // at that moment.
        getPaint().setShader(createGradient());
        super.onDraw(canvas);
    }

    private LinearGradient createGradient() {
        return new LinearGradient(0,0,0,getHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
    }
}
