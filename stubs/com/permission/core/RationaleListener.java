/*
 * Stand-in for the runtime-permission helper (com.permission.core), which no registry serves: asked
 * to explain a request the user refused before, in place of making it.
 */
package com.permission.core;

public interface RationaleListener {
    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
