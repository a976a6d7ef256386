/*
 * Extends the modal-capable builder with an inflated layout that holds an HTML message TextView
 * and a check box. The setters write straight into those views. show() picks the content view: a
 * caller's custom view replaces the layout, otherwise the layout is used only when the message or
 * the check box is visible. It then hands off to the base show(), which wires the buttons and
 * listeners. isCheckBoxChecked() reads the box back from the dialog passed to a listener.
 */
package com.synetix.components.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.brilatia.aegoo.R;

public class HtmlAlertDialogBuilder extends AlertDialogBuilder {

    private View view = null;
    private View customView = null;

    private TextView messageTextView;

    private CheckBox checkBox;

    /**
     * Kept separately because the base class's context field is private.
     */
    private Context context;

    public HtmlAlertDialogBuilder(Context context) {
        this(context, true);
    }

    public HtmlAlertDialogBuilder(Context context, boolean linkify) {
        super(context);
        this.context = context;
        // Inflated with a null parent because the dialog becomes the parent once setView attaches
        // the layout.
        view = LayoutInflater.from(context).
                inflate(R.layout.view_html_alert_dialog, null);

        messageTextView = view.findViewById(R.id.message_text_view);
        checkBox = view.findViewById(R.id.check_box);

        if (linkify) {
            // TextView applies this mask whenever text is set, so it takes effect on the message
            // set later by setMessage.
            messageTextView.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES |
                    Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        }
    }

    @Override
    public HtmlAlertDialogBuilder setTitle(@StringRes int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * Returns false when the dialog is not a Dialog, when it has no view with that id (for example
     * when a custom view replaced the layout), or when the box is unchecked.
     */
    public static boolean isCheckBoxChecked(DialogInterface dialog) {
        try {
            CheckBox checkBox = ((Dialog) dialog).findViewById(R.id.check_box);
            return (checkBox != null && checkBox.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public HtmlAlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setView(View view) {
        // Stored rather than passed to super so that show() can choose between it and the HTML
        // layout.
        this.customView = view;
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setIcon(@DrawableRes int iconId) {
        super.setIcon(iconId);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setIcon(Drawable icon) {
        super.setIcon(icon);
        return this;
    }

    public HtmlAlertDialogBuilder setMessageTextViewColor(@ColorRes int color) {
        messageTextView.setTextColor(ContextCompat.getColor(context, color));
        return this;
    }

    public HtmlAlertDialogBuilder setMessageTextViewSize(float size) {
        // The single-argument setTextSize interprets the value in scaled pixels (sp).
        messageTextView.setTextSize(size);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setMessage(@StringRes int resId) {
        return setMessage(context.getString(resId));
    }

    public HtmlAlertDialogBuilder setMessage(@StringRes int resId, Object... formatArgs) {
        // The arguments are formatted in before the HTML parsing, so any markup in them is
        // rendered as well.
        return setMessage(context.getString(resId, formatArgs));
    }

    @Override
    public HtmlAlertDialogBuilder setMessage(CharSequence message) {
        // A null message hides the TextView, which lets show() leave out the layout when the check
        // box is hidden too.
        if (message != null) {
            messageTextView.setText(Html.fromHtml(message.toString()));
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setVisibility(View.GONE);
        }
        return this;
    }

    public HtmlAlertDialogBuilder setCheckBox(int id, boolean checked) {
        return setCheckBox(context.getString(id), checked);
    }

    /**
     * A null text hides the box, and the checked state is then left as it was.
     */
    public HtmlAlertDialogBuilder setCheckBox(CharSequence message, boolean checked) {
        if (message != null) {
            checkBox.setText(message);
            checkBox.setChecked(checked);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setPositiveButton(@StringRes int positiveButtonTextId, DialogInterface.OnClickListener onClickListener) {
        super.setPositiveButton(positiveButtonTextId, onClickListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setPositiveButton(CharSequence positiveMessageText, DialogInterface.OnClickListener onClickListener) {
        super.setPositiveButton(positiveMessageText, onClickListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setNegativeButton(@StringRes int negativeButtonTextId, DialogInterface.OnClickListener onClickListener) {
        super.setNegativeButton(negativeButtonTextId, onClickListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setNegativeButton(CharSequence negativeButtonMessageText, DialogInterface.OnClickListener onClickListener) {
        super.setNegativeButton(negativeButtonMessageText, onClickListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setNeutralButton(@StringRes int neutralButtonTextId, DialogInterface.OnClickListener onClickListener) {
        super.setNeutralButton(neutralButtonTextId, onClickListener);
        return this;
    }

    @Override
    public HtmlAlertDialogBuilder setNeutralButton(CharSequence neutralButtonMessageText, DialogInterface.OnClickListener onClickListener) {
        super.setNeutralButton(neutralButtonMessageText, onClickListener);
        return this;
    }

    @Override
    public AlertDialog show() {
        // Example: with no custom view and setMessage("<b>Hi</b>") called, the message is visible,
        // so the layout is attached. When both views are hidden, setView(null) clears any view
        // left from an earlier show().
        if (customView == null) {
            if (messageTextView.getVisibility() == View.VISIBLE || checkBox.getVisibility() == View.VISIBLE) {
                super.setView(view);
            } else {
                super.setView(null);
            }
        } else {
            super.setView(customView);
        }
        return super.show();
    }
}
