/*
 * Turns each alarm broadcast into one high-priority notification that opens the Organizer screen
 * when tapped and clears itself afterwards.
 */
package evravik.projeku.sientabisnis.Alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import evravik.projeku.sientabisnis.Organizer.Organizer;
import evravik.projeku.sientabisnis.R;

public class AlarmReceiver extends BroadcastReceiver {
    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    /**
     * Serves as both the PendingIntent request code and the notification id, so a later alarm
     * replaces the notification already shown instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 0;
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent contentIntent = new Intent(context,Organizer.class);

        // FLAG_UPDATE_CURRENT keeps a single PendingIntent for request code 0 and updates it in
        // place rather than making a new one on each alarm.
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle("Sieta Bisnis")
                .setContentText("Pengingat Jadwal Organizer")
                .setContentIntent(contentPendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSound(soundUri);
        // Posting under the same id again while the old notification is still up swaps its content
        // rather than stacking another entry.
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
