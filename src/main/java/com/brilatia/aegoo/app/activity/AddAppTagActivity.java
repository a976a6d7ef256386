/*
 * Builds a plain screen in code, with an input and a done label, and titles it with the app's name
 * when the intent carries a ContentRecord that parses. The keyboard's action or a tap on done
 * returns the trimmed text as a serialized AppTagInfo. newIntent packs the app as protobuf bytes
 * together with the count of tags already selected, and submit reads that count back to decide
 * whether the new tag starts selected.
 */
package com.brilatia.aegoo.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;

/**
 * Asks for a new tag for an app and hands it back to the tag editor (AddTagAgoActivity) under
 * {@link AddTagAgoActivity#KEY_RESULT_TAGS}.
 */
public class AddAppTagActivity extends BaseActivity {
    private static final String KEY_APP = "app";
    private static final String KEY_SELECTED = "selected_count";
    /** The tag editor's limit of selected tags (AddTagAgoActivity's MAX_SELECT_TAG). */
    private static final int MAX_SELECTED = 3;

    /** selectedCount: how many tags the app already has selected. */
    public static Intent newIntent(Activity context, ContentRecord app, int selectedCount) {
        // A null app leaves the extra null, so onCreate skips the title.
        return new Intent(context, AddAppTagActivity.class)
                .putExtra(KEY_APP, app == null ? null : MessageNano.toByteArray(app))
                .putExtra(KEY_SELECTED, selectedCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(this);
        input.setSingleLine();
        input.setHint(R.string.add_app_tag_hint);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        TextView done = new TextView(this);
        done.setText(R.string.add_app_tag_done);
        root.addView(input);
        root.addView(done);
        setContentView(root);
        byte[] app = getIntent().getByteArrayExtra(KEY_APP);
        try {
            // Bytes that do not parse only cost the title. The exception is swallowed and the
            // screen still works.
            if (app != null) setTitle(ContentRecord.parseFrom(app).name);
        } catch (InvalidProtocolBufferNanoException ignored) {
        }
        // Any editor action submits, not only IME_ACTION_DONE. Returning true marks the action as
        // handled.
        input.setOnEditorActionListener((v, actionId, event) -> {
            submit(input.getText().toString());
            return true;
        });
        done.setOnClickListener(v -> submit(input.getText().toString()));
    }

    private void submit(String text) {
        String name = text.trim();
        // Blank or whitespace-only input is ignored and the screen stays open.
        if (TextUtils.isEmpty(name)) return;
        AppTagInfo tag = new AppTagInfo();
        tag.name = name;
        tag.displayName = name;
        // The new tag comes back selected while the app has room for one more.
        tag.selected = getIntent().getIntExtra(KEY_SELECTED, 0) < MAX_SELECTED;
        // Example: a count of 3 gives 3 < 3, which is false, so the tag returns unselected. A
        // missing count reads as 0 and gives true. The tag travels back as protobuf bytes, like
        // the app does in newIntent.
        setResult(RESULT_OK, new Intent().putExtra(AddTagAgoActivity.KEY_RESULT_TAGS, MessageNano.toByteArray(tag)));
        finish();
    }
}
