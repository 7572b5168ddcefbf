// Stands in for the push SDK's result receiver (cn.jpush.android.service.JPushMessageReceiver): the
// app subclasses it and declares it in its manifest for JPushInterface.ACTION_RECEIVE_MESSAGE; the
// push stand-in broadcasts each tag or alias result to it, and it hands the result to its callback.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        JPushMessage message = (JPushMessage) intent.getSerializableExtra(JPushInterface.EXTRA_RESULT);
        if (message == null) {
            return;
        }
        if (intent.getBooleanExtra(JPushInterface.EXTRA_TAG_RESULT, false)) {
            onTagOperatorResult(context, message);
        } else {
            onAliasOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }
}
