/*
 * Contract for checking which permissions are held and for asking the system for the missing ones.
 */
package com.solmetia.fusion.tracker.permissionhelpers;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.List;

public interface PermissionListner {
    void checkPermission(String[] permissionList);
    void requestPermission(Activity context,@NonNull List<String> permissionList, int permissionRequestCode);
}
