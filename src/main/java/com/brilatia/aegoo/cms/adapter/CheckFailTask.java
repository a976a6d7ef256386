/*
 * Reverts a failed check: clears record.hidden, unticks the checkbox and shows the failure toast,
 * so the box matches the record again.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.Toast;
import com.brilatia.aegoo.R;

public class CheckFailTask implements Runnable {

    public final CheckCallback callback;

    public CheckFailTask(CheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.record.hidden = false;
        callback.checkBox.setChecked(false);
        Toast.makeText(callback.adapter.context, R.string.comment_collect_failed, Toast.LENGTH_SHORT).show();
    }

}
