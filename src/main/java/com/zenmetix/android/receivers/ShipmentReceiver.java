/*
 * On receiving a broadcast, posts a notification that opens NotificationActivity with a launch URL
 * taken from resources. It then posts a sticky NotificationPostEvent on the default EventBus, so
 * subscribers that register later still receive it.
 */
package com.zenmetix.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zenmetix.android.R;
import com.zenmetix.android.activities.NotificationActivity;
import com.zenmetix.android.events.NotificationPostEvent;

import de.greenrobot.event.EventBus;

public class ShipmentReceiver extends BroadcastReceiver {

	public static final String NOTIFY_SHIPMENT = "com.zenmetix.android.notify_shipment";
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent resultIntent = new Intent(ctx, NotificationActivity.class);
		resultIntent.putExtra(NotificationActivity.URL, ctx.getResources().getString(R.string.notification_launch_url));

		// With request code 0 and FLAG_UPDATE_CURRENT, any existing matching pending intent is
		// reused and its extras are replaced, so the URL it carries is the current resource value.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
				.setSmallIcon(R.drawable.notif)
				.setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(ctx.getString(R.string.shipment_notice));
		builder.setContentIntent(resultPendingIntent);
		Notification notification = builder.build();
		// Assigning flags replaces any flags the builder set. The notification is removed when
		// tapped, and its alert repeats until the user responds.
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| Notification.FLAG_INSISTENT;
		try {
			// The fixed id 0 makes each new broadcast replace the previous notification rather
			// than add another.
			notificationManager.notify(0, notification);
		} catch (Exception e) {
		}
		// This is posted even when notify threw, because that exception is ignored above.
		EventBus.getDefault().postSticky(new NotificationPostEvent());
	}

}
