/*
 * Builds an AlertDialog holding a single-line URI text field with Cancel and OK buttons, whose
 * clicks go to an optional OnVideoButtonClickListener instead of the dialog's default dismissal.
 * The click handlers read the listener field when tapped, so setOnVideoButtonClickLister can be
 * called before or after create().
 */
package com.brilatia.aegoo.widgets.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.brilatia.aegoo.R;

/** Dialog asking for a video link; the listener decides whether it closes. */
public class VideoAddDialogBuilder {
    public interface OnVideoButtonClickListener {
        void onCancel();

        void onConfirm(String link);
    }

    private final Context context;
    private OnVideoButtonClickListener listener;

    public VideoAddDialogBuilder(Context context) {
        this.context = context;
    }

    public VideoAddDialogBuilder setOnVideoButtonClickLister(OnVideoButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialog create() {
        EditText linkInput = new EditText(context);
        linkInput.setHint(R.string.widget_video_link_hint);
        linkInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        linkInput.setSingleLine(true);
        // Both buttons get null handlers here because their real handlers are attached in the show
        // listener below.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(linkInput)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Buttons are wired once shown, so that neither closes the dialog by itself.
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                // With a listener, Cancel leaves closing to it; without one, Cancel only
                // dismisses.
                if (listener != null) listener.onCancel();
                else dialog.dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // OK passes the trimmed text, e.g. "  abc " becomes "abc"; with no listener OK
                // does nothing and the dialog stays open.
                if (listener != null) listener.onConfirm(linkInput.getText().toString().trim());
            });
        });
        return dialog;
    }
}
