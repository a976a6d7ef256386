/*
 * Static helpers for detail screens, with no state and no instances. One binds a record's tag
 * array to a TagFlowLayout as plain text chips; the other shows an alert with one OK button.
 */
package core.store.client.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;

import app.devicestats.AppNavigator;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;

/** Small pieces of the detail screens. */
public final class UiHelper {
    private UiHelper() {
    }

    /** Shows the record's tags as chips; a clickable chip opens the app's tag list, where each tag opens its page and the tags are edited. */
    public static void buildFlags(Activity activity, ContentRecord record, TagFlowLayout layout, boolean clickable) {
        AppTagInfo[] tags = record.attachments;
        // An empty array hides the layout but still sets an adapter with no chips below; a null
        // array hides it and returns before any adapter is set.
        layout.setVisibility(tags == null || tags.length == 0 ? View.GONE : View.VISIBLE);
        if (tags == null) {
            return;
        }
        layout.setAdapter(new TagAdapter<AppTagInfo>(tags) {
            @Override
            public View getView(FlowLayoutParent parent, int position, AppTagInfo tag) {
                TextView view = new TextView(activity);
                // The display name wins, and an empty one falls back to the raw name. The padding
                // values are in pixels.
                view.setText(tag.displayName.isEmpty() ? tag.name : tag.displayName);
                view.setPadding(16, 8, 16, 8);
                return view;
            }
        });
        if (clickable) {
            // Every chip opens the same tag list for the record, whatever its position, and
            // returning true marks the click as handled.
            layout.setOnTagClickListener((view, position, parent) -> {
                AppNavigator.openAppTagList(activity, record);
                return true;
            });
        }
    }

    public static void showAlertDialog(Context context, int titleRes, int messageRes) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
