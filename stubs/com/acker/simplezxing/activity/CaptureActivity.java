// Stand-in for SimpleZXing (com.acker.simplezxing): the QR scanner screen. There is no camera here: the screen
// takes the text to "scan" in a field (or from a test through onDecoded) and returns it in its result intent.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {
    public static final String EXTRA_SETTING_BUNDLE = "SETTING_BUNDLE";
    public static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";
    public static final int REQ_CODE = 0xF0F0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> onDecoded(text.getText().toString()));
        root.addView(text);
        root.addView(ok);
        setContentView(root);
    }

    /** Hands the decoded text back to the caller and closes. */
    public void onDecoded(String text) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SCAN_RESULT, text));
        finish();
    }
}
