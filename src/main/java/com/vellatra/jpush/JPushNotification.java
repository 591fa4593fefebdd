/*
 * Posts a status-bar notification for a push message; tapping it opens the message center when the
 * app reports a logged-in user, and the login screen otherwise, carrying the push bundle's extras
 * along. Both public methods build the notification through builder() and post it through
 * notify(); the second also shows a message count. All posts share one notification id and one
 * channel, so each new post replaces the one already showing instead of stacking.
 */
package com.vellatra.jpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.vellatra.MyApp;
import com.vellatra.R;
import com.vellatra.ui.login.LoginActivity;
import com.vellatra.ui.personage.MessageActivity;

import java.util.HashMap;

/**
 * 推送消息的通知栏提示, 点击打开消息中心, 未登录时打开登录 (推送的 extras 原样带过去)
 */
public class JPushNotification {

    private static final String CHANNEL_ID = "message";
    private static final int NOTIFICATION_ID = 1;

    /**
     * 第一条消息
     */
    public static void pushNotification(Context context, String message, HashMap<String, Object> map, Bundle bundle) {
        notify(context, builder(context, message, bundle));
    }

    /**
     * 之后的消息, 显示消息条数
     */
    public static void pushNotification2(Context context, String message, HashMap<String, Object> map, Bundle bundle, int count) {
        NotificationCompat.Builder builder = builder(context, message, bundle);
        // The count goes both into the notification number and into the sub text, e.g. count 3
        // gives 您有3条新消息.
        builder.setNumber(count);
        builder.setSubText("您有" + count + "条新消息");
        notify(context, builder);
    }

    private static NotificationCompat.Builder builder(Context context, String message, Bundle bundle) {
        // Login state is read when the notification is built, so the target stays fixed even if
        // the user logs in or out before tapping.
        Intent intent = new Intent(context,
                MyApp.getInstance().isLogin() ? MessageActivity.class : LoginActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP reuses an instance
        // already in the task by clearing what sits above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, notifications aimed at the same activity
        // share one PendingIntent, and its extras are replaced by the latest bundle.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.tools_icon_message)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    private static void notify(Context context, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification on an unregistered channel is not shown, so the
            // channel is created before every post; repeating this for an existing id adds no
            // second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.shell_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
