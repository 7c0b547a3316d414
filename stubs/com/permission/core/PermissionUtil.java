/*
 * Stand-in for the runtime-permission helper (com.permission.core), which no registry serves:
 * checks permissions against the app's real permission state, asks for them through the activity or
 * fragment, whose onRequestPermissionsResult hands the answer back here for the callback.
 */
package com.permission.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /** True when every one of these permissions is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when one of these permissions is denied and the system will no longer ask for it. */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!hasPermissions(activity, permission) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static Request with(Activity activity) {
        return new Request(activity, null);
    }

    public static Request with(Fragment fragment) {
        return new Request(null, fragment);
    }

    /** A dialog that tells the request needs the permissions; it goes on with it or drops it. */
    public static Dialog showRationale(Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setMessage("需要这些权限才能继续，是否允许？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /** Hands the answer of a request to the callback: success when all were granted. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // An interrupted request answers with no permissions: nothing was granted.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onSucceed(requestCode, granted);
        } else {
            callback.onFailed(requestCode, denied);
        }
    }

    public static class Request {
        private final Activity activity;
        private final Fragment fragment;
        private int requestCode;
        private String[] permissions = {};
        private RationaleListener rationaleListener;

        Request(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request rationale(RationaleListener listener) {
            rationaleListener = listener;
            return this;
        }

        /** Asks for the permissions, or first for the rationale when one was refused before. */
        public void start() {
            for (String permission : permissions) {
                boolean explain = fragment != null ? fragment.shouldShowRequestPermissionRationale(permission)
                        : ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                if (explain && rationaleListener != null) {
                    rationaleListener.showRequestPermissionRationale(requestCode, new Rationale(this));
                    return;
                }
            }
            send();
        }

        void send() {
            if (fragment != null) {
                fragment.requestPermissions(permissions, requestCode);
            } else {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }
    }
}
