/*
 * Stand-in for the runtime-permission helper (com.permission.core), which no registry serves: told
 * whether all the permissions asked for were granted.
 */
package com.permission.core;

import java.util.List;

public interface PermissionCallback {
    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
