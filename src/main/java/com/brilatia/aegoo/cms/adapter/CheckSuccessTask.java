/*
 * Applies a successful check: marks the record hidden and deleted, ticks the checkbox and shows a
 * toast. UncheckSuccessTask later clears hidden but leaves deleted set.
 */
package com.brilatia.aegoo.cms.adapter;

import android.widget.Toast;
import com.brilatia.aegoo.R;

public class CheckSuccessTask implements Runnable {

    public final CheckCallback callback;

    public CheckSuccessTask(CheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.record.hidden = true;
        callback.record.deleted = true;
        callback.checkBox.setChecked(true);
        Toast.makeText(callback.adapter.context, R.string.comment_collected, Toast.LENGTH_SHORT).show();
    }

}
