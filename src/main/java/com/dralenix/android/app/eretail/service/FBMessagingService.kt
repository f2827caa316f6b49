/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity. onMessageReceived passes the notification title and body, or empty strings when
 * absent, plus the data map to sendNotification. That method copies a destination URL from the
 * data into the launch intent, builds the notification and posts it. Every notification uses id 0
 * and request code 0, so a newer message replaces the one still shown.
 */
package com.dralenix.android.app.eretail.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.activities.MainActivity

/**
 * Service extending [FirebaseMessagingService] that shows received messages as notifications.
 * A notification message which also includes a data payload is handled in the [onMessageReceived]
 */

class FBMessagingService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FBMessagingService"
        /**
         * Data key read from the incoming payload; its value is handed to MainActivity under
         * REDIRECT_URL_KEY.
         */
        const val NOTIFICATION_KEY = "destinationUrl"
        const val REDIRECT_URL_KEY = "FBRedirectUrlKey"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")
        // Runs for data-only messages too; the notification then has an empty title and body.
        sendNotification(remoteMessage.notification?.body ?:"", remoteMessage.notification?.title ?:"", remoteMessage.data)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
        }
    }

    private fun sendNotification(msgText: String, msgTitle: String, msgData: Map<String, String>) {
        val intent = Intent(this, MainActivity::class.java).apply {
            // With both flags, a MainActivity already on top receives this intent instead of a new
            // instance being stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        // The redirect url key is matched ignoring case
        val url = msgData.keys.firstOrNull { it.equals(NOTIFICATION_KEY, true) }?.let { msgData[it] }
        // The extra is set only when a matching key exists, so "DestinationURL" and
        // "destinationurl" both match.
        url?.let { intent.putExtra(REDIRECT_URL_KEY, it) }
        Log.d(TAG,"sendNotification - ${url}")
        // Request code 0 is shared by all messages, so FLAG_UPDATE_CURRENT swaps in the newest
        // extras, including a missing URL.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_cart_notif)
            .setContentTitle(msgTitle)
            .setContentText(msgText)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            // Creating a channel whose id already exists does not reset settings the user changed,
            // so calling this on every message is harmless.
            notificationManager.createNotificationChannel(channel)
        }

        // A fixed id replaces any earlier notification from this service rather than adding a
        // second one.
        notificationManager.notify(0, builder.build())
    }
}
