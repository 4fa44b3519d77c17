/*
 * Posts system notifications that can open an activity or a URI when tapped, with an optional
 * picture loaded from a URL. show and showWithImage both end in internalShow, which briefly wakes
 * the device, builds the tap intent, picks a sound and a channel, and posts the notification. The
 * sound code chooses both the sound and the channel id, so notifications with different codes go
 * to different channels.
 */
package br.com.bratavex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import br.com.bratavex.photobook.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Random;

public class NotificationHelper {
    /**
     * Wake-lock duration in milliseconds; acquire(TIMEOUT) lets the lock lapse by itself after 10
     * s, and nothing releases it earlier.
     */
    public static final int TIMEOUT = 10000;

    /**
     * Sound codes; each is also appended to CHANNEL_ID, so WITH_SOUND gives channel
     * MinhaSacolaChannelId1010. Any other value plays no sound.
     */
    public static final int WITHOUT_SOUND = 1000;
    public static final int WITH_SOUND = 1010;
    public static final int WITH_MONEY_SOUND = 1020;
    
    public static final String CHANNEL_ID = "MinhaSacolaChannelId";
    public static final String CHANNEL_NAME = "MinhaSacolaChannelName";
    /**
     * Reused when overrideExisting is true, so each such notification replaces the previous one.
     */
    public static final int NOTIFICATION_ID = 365982;

    public static void show(final Context context, Object toOpen, String title, String message, boolean activeScreen, boolean overrideExisting, int sound) {
        NotificationHelper.internalShow(context,toOpen,title,message,activeScreen,overrideExisting,sound,null);
    }

    private static void internalShow(final Context context, Object toOpen, String title, String message, boolean activeScreen, boolean overrideExisting, int sound, Bitmap bmp) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                context.getPackageName() + ":NotificationWakeLock");
        wakeLock.acquire(TIMEOUT);

        final PendingIntent contentIntent;

        // A Class opens that activity, clearing activities above it if it is already in the task.
        // A String is parsed as a URI and viewed. Anything else, null included, leaves the
        // notification with no tap action.
        if (toOpen instanceof Class<?>) {
            final Intent intent = new Intent(context, (Class<?>) toOpen);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else if (toOpen instanceof String) {
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(Intent.ACTION_VIEW, Uri.parse((String) toOpen)),
                    0);
        } else {
            contentIntent = null;
        }

        // Random ids keep notifications apart when none should be replaced.
        int notificationID = (overrideExisting) ? NOTIFICATION_ID : new Random().nextInt();

        Uri soundUri = null;
        switch (sound) {
            case WITH_SOUND: soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); break;
            // The money sound is addressed as an android.resource URI pointing at the app's raw
            // resource.
            case WITH_MONEY_SOUND: soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.cashregister); break;
        }

        final String channelId = "myChannelId";

        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs on every call. On Android 8 and later a channel's sound is fixed once the channel
        // exists, so creating it again does not change its sound.
        createNotificationChannel(context, mNotificationManager, sound, soundUri);


        // The builder starts on channelId, but setChannelId below replaces it with CHANNEL_ID +
        // sound, the channel created above.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_bag))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setChannelId(CHANNEL_ID + sound);

        // Without a bitmap the whole message shows when expanded. With one, the picture becomes
        // both the large icon and the expanded image, and bigLargeIcon(null) hides the icon in the
        // expanded view.
        if ( bmp == null){
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }else{
            builder.setLargeIcon(bmp);
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bmp)
                    .setSummaryText(message)
                    .bigLargeIcon(null));
        }

        // The builder's sound only takes effect below Android 8; from 8 on, the channel's sound
        // applies.
        if (soundUri != null)
            builder.setSound(soundUri);

        mNotificationManager.notify(notificationID, builder.build());
    }

    public static void showWithImage(final Context context, Object toOpen, String title, String message, boolean activeScreen, boolean overrideExisting, int sound,String imageURL){
        // The notification is posted from a Glide callback: onResourceReady passes the bitmap on.
        Glide.with(context).asBitmap().load(imageURL).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                NotificationHelper.internalShow(context,toOpen,title,message,activeScreen,overrideExisting,sound,resource);
            }

            // Without the picture the message is shown as text
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                NotificationHelper.internalShow(context,toOpen,title,message,activeScreen,overrideExisting,sound,null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) { }
        });
    }

    // From Android 8 a notification plays its channel's sound, so each sound code gets its own channel
    private static void createNotificationChannel(Context context, NotificationManager notificationManager, int sound, Uri soundUri) {
        // Below Android 8 no channel is created and the builder's settings are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelDescription = context.getString(R.string.channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id matches the one set on the builder, for example MinhaSacolaChannelId1020 for
            // the money sound; a null soundUri makes the channel silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID + sound, channelDescription, importance);
            channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }
}
