/*
 * Stores button, cancel and dismiss listeners locally; show() installs them inside wrappers that
 * also record which action closed the dialog. show() builds the dialog and displays it only when
 * the context's activity is alive. showModal() then runs a nested Looper.loop() on the calling
 * thread and blocks until the dialog is dismissed. The dismiss wrapper posts to
 * ModalDialogHandler, whose exception breaks the nested loop, and showModal returns the recorded
 * result code.
 */
package com.brilatia.aegoo.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.devicestats.ViewUtils;

public class AlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Set only by showModal after the dialog is shown; show() resets it, so plain show() calls
     * never record results or post the exit message.
     */
    private boolean isModalDialog = false;
    /**
     * The no-argument Handler constructor binds this to the looper of the thread that builds this
     * object, so showModal must run on that same thread for the exit message to end its nested
     * loop.
     */
    private Handler modalDialogHandler = new ModalDialogHandler();
    private Context context;
    /**
     * Value returned by showModal; it stays RESULT_CANCEL unless a wrapper overwrites it.
     */
    private int modalDialogResult = RESULT_CANCEL;

    private CharSequence positiveButtonText;
    private DialogInterface.OnClickListener positiveButtonListener = null;

    private CharSequence negativeButtonText;
    private DialogInterface.OnClickListener negativeButtonListener = null;

    private CharSequence neutralButtonText;
    private DialogInterface.OnClickListener neutralButtonListener = null;

    private DialogInterface.OnCancelListener onCancelListener = null;
    private DialogInterface.OnDismissListener onDismissListener = null;

    /**
     * Records whether setCanceledOnTouchOutside was called at all; if it was not, show() leaves
     * the dialog's own default untouched.
     */
    private boolean isSetCanceledOnTouchOutside = false;
    private boolean isCanceledOnTouchOutside = false;

    /**
     * Result codes returned by showModal.
     */
    public static final int RESULT_POSITIVE = 0;
    public static final int RESULT_NEGATIVE = 1;
    public static final int RESULT_NEUTRAL = 2;
    public static final int RESULT_CANCEL = 3;

    public AlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Stored rather than applied, because the dialog that takes this setting does not exist until
     * show() calls create().
     */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        this.isSetCanceledOnTouchOutside = true;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
        return this;
    }

    @Override
    public AlertDialog show() {
        isModalDialog = false;

        // Each wrapper runs the caller's listener first, then records its result code; the stored
        // text, null if never set, is passed to the base builder.
        super.setPositiveButton(this.positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, which);
                }

                if (isModalDialog) {
                    modalDialogResult = RESULT_POSITIVE;
                }
            }
        });

        super.setNegativeButton(this.negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(dialog, which);
                }

                if (isModalDialog) {
                    modalDialogResult = RESULT_NEGATIVE;
                }
            }
        });

        super.setNeutralButton(this.neutralButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (neutralButtonListener != null) {
                    neutralButtonListener.onClick(dialog, which);
                }

                if (isModalDialog) {
                    modalDialogResult = RESULT_NEUTRAL;
                }
            }
        });

        // Cancelling a dialog also dismisses it, so RESULT_CANCEL is in place before the dismiss
        // wrapper ends the modal loop.
        super.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialog);
                }

                if (isModalDialog) {
                    modalDialogResult = RESULT_CANCEL;
                }
            }
        });

        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }

                // Posting instead of throwing here makes the exception rise from the nested loop's
                // message dispatch, so it unwinds straight back into showModal.
                if (isModalDialog) {
                    modalDialogHandler.sendMessage(modalDialogHandler.obtainMessage());
                }
            }
        });

        AlertDialog alertDialog = create();
        if (isSetCanceledOnTouchOutside) {
            alertDialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside);
        }

        // If the activity is gone or show() throws, the dialog is returned unshown; showModal
        // detects this through isShowing().
        if (ViewUtils.isActivityAlive(context)) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return alertDialog;
    }

    public int showModal() {
        // Returns RESULT_CANCEL at once when the dialog could not be shown, so the nested loop is
        // never entered.
        if (!this.show().isShowing()) {
            return RESULT_CANCEL;
        }
        // Set after show() because show() clears it; on this thread, clicks are only dispatched
        // once the nested loop below starts running.
        isModalDialog = true;

        try {
            // Processes the thread's message queue in place, so the dialog and other UI keep
            // working while this call blocks until the exit exception is thrown.
            Looper.loop();
        } catch (RuntimeException e) {
            // Only the exit marker yields the recorded result; any other RuntimeException ends the
            // loop and falls through to RESULT_CANCEL.
            if ("__MODAL_DIALOG_EXIT__".equals(e.getMessage())) {
                return modalDialogResult;
            }
        }

        return RESULT_CANCEL;
    }

    @Override
    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        // Text is resolved from the context now; the listener is only attached, wrapped, when
        // show() runs.
        this.negativeButtonText = this.context.getText(textId);
        this.negativeButtonListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNeutralButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        this.neutralButtonText = this.context.getText(textId);
        this.neutralButtonListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(@StringRes int textId, final DialogInterface.OnClickListener listener) {
        this.positiveButtonText = this.context.getText(textId);
        this.positiveButtonListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.negativeButtonText = text;
        this.negativeButtonListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.neutralButtonText = text;
        this.neutralButtonListener = listener;
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        this.positiveButtonText = text;
        this.positiveButtonListener = listener;
        return this;
    }

    // Breaks out of the nested Looper.loop() started by showModal().
    public static class ModalDialogHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // showModal matches this exact message to tell the modal exit apart from other runtime
            // exceptions.
            throw new RuntimeException("__MODAL_DIALOG_EXIT__");
        }
    }
}
