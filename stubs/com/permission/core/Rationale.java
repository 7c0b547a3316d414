/*
 * Stand-in for the runtime-permission helper (com.permission.core), which no registry serves: a
 * request held back while its reason is shown; it goes on or is dropped.
 */
package com.permission.core;

public class Rationale {

    private final PermissionUtil.Request request;

    Rationale(PermissionUtil.Request request) {
        this.request = request;
    }

    void resume() {
        request.send();
    }
}
