/*
 * Decides whether a service class is running by scanning the system's running-service list for an
 * entry with the same fully qualified class name.
 */
package com.solmetia.fusion.tracker.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceTools {

    /**
     * True when a service of the given class is currently running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        // Integer.MAX_VALUE asks for the whole list. On newer Android versions the list holds only
        // the caller's own services, which still covers this app's services.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }
}
