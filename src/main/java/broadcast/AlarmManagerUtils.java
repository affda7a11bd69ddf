/*
 * Schedules, checks and cancels one wake-up broadcast to InstallAppBroadcastReceiver. The
 * broadcast fires five minutes after an ad click and carries the ad's developer, package,
 * advertising and country values as extras. All three methods build the same explicit intent with
 * request code 200099, so the system matches them to one PendingIntent. scheduleInstallAlarm asks
 * isInstallAlarmScheduled first, and cancelInstallAlarm removes both the alarm and that
 * PendingIntent.
 */
package broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AlarmManagerUtils
{
    public static void scheduleInstallAlarm(Context context, String developerId, String packageName, String advertisingId, String countryCode)
    {
        // While an alarm is pending, repeat clicks do nothing, so the first alarm and its extras
        // are kept.
        if(!isInstallAlarmScheduled(context))
        {
            System.out.println("Install alarm start!");

            // Create the intent
            Intent intent = new Intent(context, InstallAppBroadcastReceiver.class);
            intent.putExtra("developer_id", developerId);
            intent.putExtra("package_name", packageName);
            intent.putExtra("advertising_id", advertisingId);
            intent.putExtra("country_code", countryCode);

            // One shot: once the alarm has fired, isInstallAlarmScheduled answers false and the next click sets it again
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200099, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);

            // Get the AlarmManager service and fire in five minutes
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP counts in wall-clock milliseconds and wakes a sleeping device.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 300000L, pendingIntent);
        }
    }

    public static boolean isInstallAlarmScheduled(Context context)
    {
        Intent intent = new Intent(context, InstallAppBroadcastReceiver.class);
        // With FLAG_NO_CREATE, getBroadcast returns null instead of creating an intent, so a
        // non-null result means a matching PendingIntent still exists.
        return (PendingIntent.getBroadcast(context, 200099, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT) != null);
    }

    public static void cancelInstallAlarm(Context context)
    {
        // Disable InstallApp ALARM
        Intent intent = new Intent(context, InstallAppBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200099, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        pendingIntent.cancel();
    }
}
