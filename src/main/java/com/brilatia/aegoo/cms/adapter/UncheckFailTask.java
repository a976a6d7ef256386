/*
 * Restores the checked state after a failed uncheck: sets record.hidden back to true, re-ticks the
 * checkbox and shows the failure toast.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.Toast;
import com.brilatia.aegoo.R;

public class UncheckFailTask implements Runnable {

    public final UncheckCallback callback;

    public UncheckFailTask(UncheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.record.hidden = true;
        callback.checkBox.setChecked(true);
        Toast.makeText(callback.adapter.context, R.string.comment_uncollect_failed, Toast.LENGTH_SHORT).show();
    }

}
