/*
 * Receives the outcome of a network request tied to one record and its checkbox. It posts
 * CheckSuccessTask or CheckFailTask through the adapter's mainLooperHandler, so the record flags,
 * checkbox and toast change there rather than inside the network callback.
 */
package com.brilatia.aegoo.cms.adapter;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.network.ApiClient;
import d.g.c.a.ApiResponse;
import d.g.c.a.ContentRecord;

public class CheckCallback implements ApiClient.ApiCallback2 {

    public final MultipleItemCMSAdapter adapter;
    public final ContentRecord record;
    public final AppCompatCheckBox checkBox;

    public CheckCallback(MultipleItemCMSAdapter adapter, ContentRecord record, AppCompatCheckBox checkBox) {
        this.adapter = adapter;
        this.record = record;
        this.checkBox = checkBox;
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        adapter.mainLooperHandler.post(new CheckFailTask(this));
    }

    @Override
    public void onSuccess(ApiResponse response) {
        adapter.mainLooperHandler.post(new CheckSuccessTask(this));
    }

}
