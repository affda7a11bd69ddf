/*
 * Handles the install alarm. It reads the four extras set by AlarmManagerUtils, and if the
 * advertised package is now installed, it reports the install through RegisterEvents and cancels
 * any pending alarm. If the package is not installed, nothing happens.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import events.RegisterEvents;

public class InstallAppBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Without extras the package name is unknown, so the broadcast is ignored.
        if(intent.getExtras() != null)
        {
            String developerId = intent.getExtras().getString("developer_id");
            String packageName = intent.getExtras().getString("package_name");
            String advertisingId = intent.getExtras().getString("advertising_id");
            String countryCode = intent.getExtras().getString("country_code");

            // Comprobar si se ha instalado la app
            if(AppSearch.isPackageInstalled(context, packageName))
            {
                // Instalada, reportar install
                RegisterEvents registerEvents = new RegisterEvents(context);
                registerEvents.reportInstall(developerId, packageName, advertisingId, countryCode);

                // Cancelar alarma
                if(AlarmManagerUtils.isInstallAlarmScheduled(context))
                    AlarmManagerUtils.cancelInstallAlarm(context);
            }
        }
    }
}
