package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XXPermissions library: requests runtime permissions for an activity. When all
 * of them are held already, hasPermission(all, true) is called at once. Otherwise the system asks
 * the user, through a headless fragment added to the activity (which must be a FragmentActivity,
 * as AppCompatActivity is), and the answer is reported by PermissionFragment.
 */
public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Adds the permissions of each group, each permission once. */
    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            for (String permission : group) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(missing);
        PermissionFragment.request((FragmentActivity) activity, granted, missing, callback);
    }

    /**
     * Opens the system page of this app's settings, where the user can grant permissions by hand.
     * newTask starts it as a new task (needed when context is not an activity).
     */
    public static void gotoPermissionSettings(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
