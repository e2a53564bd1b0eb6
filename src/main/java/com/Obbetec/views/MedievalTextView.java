/*
 * Text view drawn in the OldLondon.ttf asset font with a black shadow and a white-to-black
 * vertical gradient. The gradient is rebuilt from the view height in each onDraw call, before the
 * inherited text drawing.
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

public class MedievalTextView extends TextView {

    public MedievalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MedievalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MedievalTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // isInEditMode is true in layout editor previews; there the asset font is not loaded, and
        // the default typeface stays.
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
        // Ending 10 pixels below the view keeps the bottom row short of pure black.
        return new LinearGradient(0,0,0,getHeight()+10, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
    }
}
