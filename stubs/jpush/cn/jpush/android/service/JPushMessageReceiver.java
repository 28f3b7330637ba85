// Stand-in for JPush's service.JPushMessageReceiver: turns a broadcast into onMessage / onNotifyMessageOpened / onInAppMessageClick.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

/**
 * Since there is no push server, a push is delivered as the device's push service would: a broadcast with
 * the action that the app's manifest declares for this receiver, EXTRA_KIND naming one of the kinds below,
 * and the JPushInterface.EXTRA_* extras (e.g. from a test or the start command's push action).
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String ACTION_MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_IN_APP_MESSAGE_CLICK = "cn.jpush.android.intent.IN_APP_MESSAGE_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) return;
        String action = intent.getStringExtra(EXTRA_KIND);
        if (ACTION_MESSAGE.equals(action)) {
            CustomMessage message = new CustomMessage();
            message.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            message.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            message.extra = orEmpty(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            onMessage(context, message);
        } else if (ACTION_NOTIFICATION_OPENED.equals(action) || ACTION_IN_APP_MESSAGE_CLICK.equals(action)) {
            NotificationMessage message = new NotificationMessage();
            message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
            message.notificationExtras = orEmpty(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            if (ACTION_NOTIFICATION_OPENED.equals(action)) onNotifyMessageOpened(context, message);
            else onInAppMessageClick(context, message);
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onInAppMessageClick(Context context, NotificationMessage message) {
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
