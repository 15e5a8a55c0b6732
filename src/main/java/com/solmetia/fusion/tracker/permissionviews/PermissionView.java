/*
 * Callbacks that receive the outcome of a permission check or request, each as a list of
 * permission names.
 */
package com.solmetia.fusion.tracker.permissionviews;

import java.util.List;

public interface PermissionView {
    void permissionGranted(List<String> permissionGrantedList);
    void permissionNotGranted(List<String> permissionNotGrantedList);
    void onPermissionRejected(List<String> permissionRejectedList);
}
