/*
 * Checks whether a package is installed by scanning the whole installed-package list for an exact
 * name match, stopping at the first hit; a null or empty list gives false.
 */
package broadcast;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class AppSearch
{
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        boolean res = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if(packages!=null && packages.size() > 0)
        {
            for (int i=0; i < packages.size() && !res; i++)
            {
                if(packageName.equals(packages.get(i).packageName))
                    res = true;
            }
        }

        return res;
    }
}
