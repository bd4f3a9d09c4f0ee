/*
 * Reads the next ship date from the site's cookies after each page load and schedules a wake-up
 * alarm that broadcasts ShipmentReceiver.NOTIFY_SHIPMENT ten hours into that day. onPageFinished
 * calls checkCookies, which finds the date inside the CDProfile cookie and passes it to
 * notifyShipment. That method hands the date to Prefs and reschedules only when it differs from
 * the one Prefs returns as previous.
 */
package com.zenmetix.android.activities.browsers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zenmetix.android.receivers.ShipmentReceiver;
import com.zenmetix.android.utils.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SPWebviewClient extends CustomWebviewClient {
    /**
     * 1000 × 60 × 60 × 10 = 36,000,000 ms, which is ten hours added to the parsed midnight of the
     * ship date.
     */
    private static final long NOTICE_DELAY = 1000 * 60 * 60 * 10; // 10 hours after the start of the ship date
    private static final String LOG_TAG = SPWebviewClient.class.getSimpleName();

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        checkCookies(view.getContext(), url);
    }

    /**
     * Get the next shipment date in the cookies
     */
    private void checkCookies(Context ctx, String url) {
        CookieManager cmanager = CookieManager.getInstance();
        String cookiestr = cmanager.getCookie(url);

        if (!TextUtils.isEmpty(cookiestr)) {
            // The cookie header has the form "a=1; b=2", so after splitting, each entry may start
            // with a space; the key is trimmed before comparing.
            String[] cookies = cookiestr.split(";");

            for (int i = 0; i < cookies.length; i++) {
                String cookie = cookies[i];

                int idxEq = cookie.indexOf("=");
                // A cookie without a value, such as a bare flag, has no '=' and is skipped.
                if (idxEq == -1) {
                    continue;
                }
                String key = cookie.substring(0, idxEq);
                String value = cookie.substring(idxEq + 1);

                if (key.trim().equalsIgnoreCase("CDProfile")) {
                    // The CDProfile value holds &-separated name=value pairs. Only the first
                    // NextZenmeTixShipDate pair is used.
                    String[] pairs = value.split("&");
                    for (int j = 0; j < pairs.length; j++) {
                        String pair = pairs[j];
                        if (pair.startsWith("NextZenmeTixShipDate")) {
                            // The prefix length plus one skips both the prefix and the '=' after
                            // it, leaving only the date text.
                            String strDate = pair.substring("NextZenmeTixShipDate".length() + 1);
                            if (!TextUtils.isEmpty(strDate)) {
                                notifyShipment(ctx, strDate);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepare next shipping date
     */
    private void notifyShipment(Context ctx, String strDate) {
        // The returned previous date (null when there is none) decides below whether to cancel and
        // reschedule, schedule fresh, or do nothing. An unchanged date leaves the existing alarm
        // alone.
        String lastShipmentDate = Prefs.replaceShipmentDate(ctx, strDate);

        if (lastShipmentDate != null && !strDate.equals(lastShipmentDate)) {
            // Cancel alarm
            Intent intent = new Intent(ShipmentReceiver.NOTIFY_SHIPMENT);
            // This intent has the same action, request code 0 and no extras as the scheduling
            // intent below, so it matches the PendingIntent of the earlier alarm and cancel
            // removes that alarm.
            PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }

        if (lastShipmentDate == null || !strDate.equals(lastShipmentDate)) {
            // Create a new intent which will trigger broadcast receiver
            Intent intent = new Intent(ShipmentReceiver.NOTIFY_SHIPMENT);

            // Create a pending intent which will be triggered by alarm manager
            PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent, 0);

            // The date is parsed in the device's default time zone as midnight, so the alarm fires
            // at 10:00 local time on that day.
            SimpleDateFormat sdf = new SimpleDateFormat("M/d/yyyy");
            try {
                Date date = sdf.parse(strDate);
                long dateInMillis = date.getTime();

                long utcTime = dateInMillis + NOTICE_DELAY;

                AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.RTC_WAKEUP, utcTime, sender);
            } catch (Exception e) {
                // A date that doesn't parse is only logged; it has already been handed to Prefs,
                // so no alarm is set for it.
                Log.e(LOG_TAG, e.getMessage());
            }

        }
    }
}
