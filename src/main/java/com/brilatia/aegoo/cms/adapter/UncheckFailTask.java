package com.brilatia.aegoo.cms.adapter;

import android.widget.Toast;

/**
 * Rolls the uncheck back, so the record is hidden again and the box is checked again.
 */
public class UncheckFailTask implements Runnable {

    public final UncheckCallback callback;

    public UncheckFailTask(UncheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.record.hidden = true;
        callback.checkBox.setChecked(true);
        Toast.makeText(callback.adapter.context, 2131821693, Toast.LENGTH_SHORT).show();
    }

}
