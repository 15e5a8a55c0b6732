/*
 * Sorts permission names by their current grant state and reports each group to a PermissionView,
 * and sends runtime permission requests on behalf of an Activity. The context and view given to
 * the constructor are kept and used by every later call. Results of a request do not come back
 * here: the system delivers them to the Activity passed in.
 */
package com.solmetia.fusion.tracker.permissionpresenter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solmetia.fusion.tracker.permissionhelpers.PermissionListner;
import com.solmetia.fusion.tracker.permissionviews.PermissionView;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager implements PermissionListner {

    private PermissionView permissionView;
    private Context pContext;

    public PermissionManager(Context context,PermissionView permissionView) {
        this.permissionView = permissionView;
        this.pContext = context;
    }

    @Override
    public void checkPermission(String[] permissionList) {
        // A null array produces no callback at all, and an empty array reaches neither view
        // method, because both lists stay empty.
        if(permissionList!=null){
            List<String> permissionApprovedList = new ArrayList<>();
            List<String> permissionNotApprovedList = new ArrayList<>();
            for(int i = 0; i<permissionList.length;i++){
                int result = ContextCompat.checkSelfPermission(pContext,permissionList[i]);
                if(result == PackageManager.PERMISSION_GRANTED){
                    permissionApprovedList.add(permissionList[i]);
                }else{
                    permissionNotApprovedList.add(permissionList[i]);
                }
            }
            // Granted names are reported first. For example, with B granted and A and C denied,
            // the view gets permissionGranted([B]) and then permissionNotGranted([A, C]). A list
            // that ends up empty is never passed on.
            if(permissionApprovedList != null && permissionApprovedList.size()>0) {
                permissionView.permissionGranted(permissionApprovedList);
            }
            if(permissionNotApprovedList != null && permissionNotApprovedList.size() >0){
                permissionView.permissionNotGranted(permissionNotApprovedList);
            }
        }
    }

    @Override
    public void requestPermission(Activity context,@NonNull List<String> permissionList, int permissionRequestCode) {
        List<String> notApprovedList = new ArrayList<>();
        List<String> requestList = new ArrayList<>();
        if (permissionList != null) {
            for(int i = 0;i < permissionList.size();i++){
                // Permissions the system wants a rationale for are kept for onPermissionRejected.
                // The others are requested together, once, with the caller's request code, which
                // the system returns in the Activity's onRequestPermissionsResult.
                if(ActivityCompat.shouldShowRequestPermissionRationale(context,permissionList.get(i))){
                    notApprovedList.add(permissionList.get(i));
                }else{
                    requestList.add(permissionList.get(i));
                }
            }
            // The system call is made only when at least one name needs no rationale. Its answer
            // arrives later, so the rejection callback below can run before the user has replied
            // to the prompt.
            if(requestList.size()>0) {
                ActivityCompat.requestPermissions(
                        context,
                        requestList.toArray(new String[requestList.size()]),
                        permissionRequestCode);
            }
            if(notApprovedList != null && notApprovedList.size()>0) {
                permissionView.onPermissionRejected(notApprovedList);
            }
        }
    }
}
