package com.dortefen.wbpush.receiver;

/**
 * Permissions a push channel asks for.
 */
public interface PermissionRequestListener {
    void dispatchPermissions(String[] permissions);
}
