package com.hjq.permissions;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the stand-in for the XXPermissions library: a fragment without a view that asks the
 * system for the missing permissions and receives the answer. It then removes itself and tells
 * the OnPermission: hasPermission with every granted permission (those held before included) when
 * any is granted, and noPermission with the denied ones when any is denied.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1024;

    private List<String> granted;
    private List<String> missing;
    private OnPermission callback;

    static void request(FragmentActivity activity, List<String> granted, List<String> missing, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.granted = granted;
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNowAllowingStateLoss();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        // A fragment the system re-created has lost its caller, so there is nobody to tell.
        if (callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        // An interrupted request answers with empty arrays; its permissions count as denied.
        List<String> answered = Arrays.asList(permissions);
        for (String permission : missing) {
            int i = answered.indexOf(permission);
            if (i >= 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a denial the system offers a rationale unless it will not ask again.
                if (i >= 0 && !shouldShowRequestPermissionRationale(permission)) {
                    quick = true;
                }
            }
        }
        if (!granted.isEmpty()) {
            callback.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.noPermission(denied, quick);
        }
    }
}
