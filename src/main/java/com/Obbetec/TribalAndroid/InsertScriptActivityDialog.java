/*
 * A dialog-styled screen that reads the text in insert_script_et when its button is pressed. It
 * returns that text as the "script" extra with RESULT_OK, then closes. setResult has to come
 * before finish for the caller to receive the result.
 */
package com.Obbetec.TribalAndroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a script; TribalAndroidActivity runs the returned extra "script" in the page.
 */
public class InsertScriptActivityDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insert_script_dialog);
        setTitle(R.string.menu_insert_script);
    }

    public void onClick(View v) {
        EditText script = (EditText) findViewById(R.id.insert_script_et);
        setResult(RESULT_OK, new Intent().putExtra("script", script.getText().toString()));
        finish();
    }
}
