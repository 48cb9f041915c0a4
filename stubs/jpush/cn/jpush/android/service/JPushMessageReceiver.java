/*
 * Stand-in for JPush's JPushMessageReceiver: the base of the app's receiver. The push service is
 * absent here, so no broadcast ever carries a message; the callbacks are the overridable hooks.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {}
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {}
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {}
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {}
    public void onTagOperatorResult(Context context, JPushMessage message) {}
    public void onConnected(Context context, boolean connected) {}
    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {}
    public void onAliasOperatorResult(Context context, JPushMessage message) {}
    public void onMultiActionClicked(Context context, Intent intent) {}
}
