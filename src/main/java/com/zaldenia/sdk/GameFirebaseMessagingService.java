/*
 * Handles Firebase Cloud Messaging callbacks for the SDK. For an incoming message that carries a
 * notification payload, it picks a target activity from the data field openType, stores the title
 * and body in the local message table, and then posts a system notification. For a refreshed
 * token, it saves the token and then syncs it. The notification path dereferences
 * SPGameSdk.GAME_SDK and ConfigManager.CONFIG_MANAGER, so both must already be set up when a
 * message arrives.
 */
package com.zaldenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.model.pointsmall.PointsMallActivity;
import com.zaldenia.sdk.model.pointsmall.PointsMallProtActivity;
import com.zaldenia.sdk.model.user.UserActivity;

import java.util.Map;

import app.util.DateUtils;
import db.MessageTable;

public class GameFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages have no notification part, so they produce neither a stored row nor a
        // visible notification.
        if (remoteMessage.getNotification() != null){
            showNotification(remoteMessage);
        }
    }

    public final void showNotification(RemoteMessage remoteMessage) {
        Intent intent;
        Map<String, String> data = remoteMessage.getData();
        // TextUtils.equals accepts null, so a missing openType is safe. The values "user",
        // "commissionport" and "commission" choose their own screens. Any other value, or none,
        // opens the class of the activity held by SPGameSdk.GAME_SDK.
        if (TextUtils.equals("user", data.get("openType"))) {
            intent = new Intent(this, UserActivity.class);
        } else if (TextUtils.equals("commissionport", data.get("openType"))) {
            intent = new Intent(this, PointsMallProtActivity.class);
        } else if (TextUtils.equals("commission", data.get("openType"))) {
            intent = new Intent(this, PointsMallActivity.class);
        } else {
            intent = new Intent(this, SPGameSdk.GAME_SDK.activity.getClass());
        }
        PendingIntent pendingIntent;
        // From Android 12 (API 31) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is used there. Older versions use FLAG_ONE_SHOT, so that intent can fire only once.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // 在收到后台推送消息的同时向本地数据库写一份
        MessageTable messageTable = new MessageTable();
        messageTable.setTitle(remoteMessage.getNotification().getTitle());
        messageTable.setBody(remoteMessage.getNotification().getBody());
        messageTable.setCreateTime(DateUtils.currentDateTime());
        messageTable.setAppId(ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
        SPGameSdk.GAME_SDK.getDb().messageDao().insert(new MessageTable[]{messageTable});
        String channelId ;
        // An empty or missing channel ID falls back to "sdk". The same ID is passed to both the
        // builder and the channel created below, so the notification always targets a channel that
        // exists.
        if (TextUtils.isEmpty(remoteMessage.getNotification().getChannelId())) {
            channelId = "sdk";
        } else {
            channelId = remoteMessage.getNotification().getChannelId();
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(SPGameSdk.GAME_SDK.getAppIcon())
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The channel is named after the package,
        // and creating it on every message registers it the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getApplicationContext().getPackageName(), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Every notification is posted under the fixed ID 1000, so a new push replaces the one
        // still shown instead of stacking beside it.
        notificationManager.notify(1000, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The sync call receives only a context, so the new token is stored first, before it runs.
        SPGameSdk.GAME_SDK.getTokenLogic().saveFcmToken(getApplicationContext(), token);
        SPGameSdk.GAME_SDK.getSpGameSdkLogic().syncFirebaseToken(getApplicationContext());
    }


}
