package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library: the outcome of a permission request.
 */
public interface OnPermission {

    /** Called when at least one permission is granted; isAll tells whether all of them are. */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * Called when at least one permission is denied; quick is true when the system will not ask
     * again (the user chose "don't ask again"), so only the settings page can grant it.
     */
    void noPermission(List<String> denied, boolean quick);
}
