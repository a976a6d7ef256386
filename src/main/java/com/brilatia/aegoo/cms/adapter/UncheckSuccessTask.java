/*
 * Applies a successful uncheck: clears record.hidden, unticks the checkbox and shows a toast.
 * record.deleted, set by CheckSuccessTask, stays as it was.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.Toast;
import com.brilatia.aegoo.R;

public class UncheckSuccessTask implements Runnable {

    public final UncheckCallback callback;

    public UncheckSuccessTask(UncheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.record.hidden = false;
        callback.checkBox.setChecked(false);
        Toast.makeText(callback.adapter.context, R.string.comment_uncollected, Toast.LENGTH_SHORT).show();
    }

}
