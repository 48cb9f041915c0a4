/*
 * Receives JPush callbacks by overriding the JPushMessageReceiver hooks, and does nothing beyond
 * forwarding each call to the base class and writing a debug log line. Every override calls super
 * first, then logs its own name through Logger.d. The two notification callbacks, arrival and
 * opening, also log the NotificationMessage itself. No state is kept, so the callbacks do not
 * depend on one another or on the order they arrive in.
 */
package com.example.riderslink.jpush

import android.content.Context
import android.content.Intent

import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.orhanobut.logger.Logger

/**
 * Holds no fields; each nullable context, message or intent parameter is passed on to super
 * unchanged, with no null check.
 */
class JpushReceiver : JPushMessageReceiver(){
    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
        Logger.d("onCheckTagOperatorResult")
    }

    override fun onNotifyMessageDismiss(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, notificationMessage)
        Logger.d("onNotifyMessageDismiss")
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageOpened(context, notificationMessage)
        Logger.d("onNotifyMessageOpened")
        // Logs the whole opened notification object, which is declared nullable, so its contents
        // appear in debug output.
        Logger.d(notificationMessage)
    }

    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageArrived(context, notificationMessage)
        Logger.d("onNotifyMessageArrived")
        Logger.d(notificationMessage)
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        Logger.d("onTagOperatorResult")
    }

    override fun onConnected(context: Context?, connected: Boolean) {
        super.onConnected(context, connected)
        Logger.d("onConnected")
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
        Logger.d("onMobileNumberOperatorResult")
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        Logger.d("onAliasOperatorResult")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        Logger.d("onMultiActionClicked")
    }

}
