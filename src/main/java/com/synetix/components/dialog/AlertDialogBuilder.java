/*
 * Wraps AlertDialog.Builder so the button, cancel and dismiss callbacks are stored here and
 * attached to super only at show() time, through wrapper listeners. Each wrapper calls the
 * caller's listener and, in modal mode, records which action closed the dialog. showModal() shows
 * the dialog and then runs a nested Looper.loop() on the calling thread. The dismiss wrapper posts
 * a message to ModalExitHandler, which throws a marked RuntimeException that unwinds the nested
 * loop back into waitModal(). waitModal() then returns the recorded result, so a click or cancel
 * must set modalDialogResult before dismiss ends the loop.
 */
package com.synetix.components.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import app.web.UriPathResolver;

public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Used to resolve string resource ids in the button setters and passed to canShow() before
     * showing.
     */
    private Context context;

    /**
     * Texts are held until show(), so each one reaches super together with its wrapper listener.
     */
    private CharSequence positiveButtonText, negativeButtonText, neutralButtonText;

    /**
     * Only waitModal() sets this to true and show() resets it; the wrappers record results and end
     * the loop only while it is true.
     */
    private boolean isModalDialog = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the builder, so the
     * exit exception is thrown there; waitModal() must run its loop on that same thread to catch
     * it.
     */
    private Handler modalDialogHandler = new ModalExitHandler();
    /**
     * Not reset by show(), so if the dialog is dismissed without a click or cancel, waitModal()
     * returns whatever value this field last held.
     */
    private int modalDialogResult = RESULT_CANCEL;

    public static final int RESULT_POSITIVE = 0;
    public static final int RESULT_NEGATIVE = 1;
    public static final int RESULT_NEUTRAL = 2;
    public static final int RESULT_CANCEL = 3;

    private DialogInterface.OnClickListener positiveButtonListener = null;
    private DialogInterface.OnClickListener negativeButtonListener = null;
    private DialogInterface.OnClickListener neutralButtonListener = null;
    private DialogInterface.OnCancelListener onCancelListener = null;
    private DialogInterface.OnDismissListener onDismissListener = null;

    /**
     * Tracks whether the caller chose a value at all, so the dialog keeps its own default
     * otherwise.
     */
    private boolean isSetCanceledOnTouchOutside = false;
    private boolean isCanceledOnTouchOutside = false;

    public AlertDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    // Ends the nested Looper.loop() started by waitModal() once the dialog is dismissed
    public static class ModalExitHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The message text is the marker that waitModal() compares against to tell this exit
            // apart from other exceptions.
            throw new RuntimeException("__MODAL_DIALOG_EXIT__");
        }
    }

    /**
     * Applied to the created dialog in show(), because the builder itself has no such setting.
     */
    public AlertDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        isSetCanceledOnTouchOutside = true;
        isCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    @Override
    public AlertDialog show() {
        // showModal() calls show() and then waitModal() on the same thread, so no click can be
        // dispatched between this reset and the start of the loop.
        isModalDialog = false;

        // The caller's listener runs first and then the result is recorded; a button click also
        // dismisses the dialog, so the dismiss wrapper runs after the result is set.
        super.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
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

        super.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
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

        super.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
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

                if (isModalDialog) {
                    // This is the only place in this file that posts to the handler; the message
                    // is handled inside the nested loop, where it throws and ends waitModal().
                    modalDialogHandler.sendMessage(modalDialogHandler.obtainMessage());
                }
            }
        });

        AlertDialog alertDialog = create();
        // Must be applied to the created dialog, before it is shown.
        if (isSetCanceledOnTouchOutside) {
            alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
        show(alertDialog);
        return alertDialog;
    }

    /**
     * Example: the user taps the negative button, the wrapper stores RESULT_NEGATIVE (1), dismiss
     * posts the message, the handler throws, and 1 is returned. If the dialog did not show,
     * RESULT_CANCEL comes back at once.
     */
    public int showModal() {
        AlertDialog alertDialog = show();
        if (!alertDialog.isShowing()) {
            return RESULT_CANCEL;
        }
        return waitModal();
    }

    /**
     * The loop only ends if the passed dialog carries the dismiss wrapper installed by this
     * builder's show().
     */
    public int showModal(AlertDialog alertDialog) {
        show(alertDialog);
        if (!alertDialog.isShowing()) {
            return RESULT_CANCEL;
        }
        return waitModal();
    }

    /**
     * Looper.loop() keeps processing this thread's messages and only returns here when an
     * exception escapes it. A RuntimeException without the marker, for example when the thread has
     * no Looper, is swallowed and gives RESULT_CANCEL.
     */
    public int waitModal() {
        isModalDialog = true;
        try {
            Looper.loop();

        } catch (RuntimeException e) {
            if ("__MODAL_DIALOG_EXIT__".equals(e.getMessage())) {
                return modalDialogResult;
            }
        }
        return RESULT_CANCEL;
    }

    @Override
    public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(@StringRes int positiveButtonTextId, DialogInterface.OnClickListener onClickListener) {
        // getText keeps any styling in the string resource.
        this.positiveButtonText = context.getText(positiveButtonTextId);
        this.positiveButtonListener = onClickListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener onClickListener) {
        this.positiveButtonText = positiveButtonText;
        this.positiveButtonListener = onClickListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(@StringRes int negativeButtonTextId, DialogInterface.OnClickListener onClickListener) {
        this.negativeButtonText = context.getText(negativeButtonTextId);
        this.negativeButtonListener = onClickListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNegativeButton(CharSequence negativeButtonText, DialogInterface.OnClickListener onClickListener) {
        this.negativeButtonText = negativeButtonText;
        this.negativeButtonListener = onClickListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNeutralButton(@StringRes int neutralButtonTextId, DialogInterface.OnClickListener onClickListener) {
        this.neutralButtonText = context.getText(neutralButtonTextId);
        this.neutralButtonListener = onClickListener;
        return this;
    }

    @Override
    public AlertDialogBuilder setNeutralButton(CharSequence neutralButtonText, DialogInterface.OnClickListener onClickListener) {
        this.neutralButtonText = neutralButtonText;
        this.neutralButtonListener = onClickListener;
        return this;
    }


    public AlertDialog show(AlertDialog alertDialog) {
        // When canShow() is false the dialog is returned unshown; showModal() then returns
        // RESULT_CANCEL without waiting.
        if (UriPathResolver.INSTANCE.canShow(context) == false) {
            return alertDialog;
        }

        // A failure in show() is only printed; callers detect it through isShowing(), as
        // showModal() does.
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }
}
