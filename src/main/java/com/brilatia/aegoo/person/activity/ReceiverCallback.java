/*
 * Reacts to notices from MessageNotifier by asking the owning MessageActivity's presenter to
 * request data again, using the received context and the same true flag as the first load.
 */
package com.brilatia.aegoo.person.activity;

import android.content.Context;
import android.content.Intent;

import lib.core.app.person.receiver.MessageNotifier;

import kotlin.Metadata;

@Metadata
public final class ReceiverCallback implements MessageNotifier.Callback {
  public final MessageActivity activity;

  public ReceiverCallback(MessageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    this.activity.messagePresenter.requestData(context, true);
  }

}
