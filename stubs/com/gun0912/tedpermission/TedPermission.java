/*
 * Stand-in for the old TedPermission API (TedPermission.with(Context) ... check()). No registry
 * serves that API: the served 3.x TedPermission has another package and API. Called members
 * only. It checks the permissions, requests the missing ones through a headless fragment of the
 * calling activity, and reports granted or the denied list. The rationale and denied messages
 * show as toasts.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private int rationaleMessage;
    private int deniedMessage;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setRationaleMessage(int resId) {
        rationaleMessage = resId;
        return this;
    }

    public TedPermission setDeniedMessage(int resId) {
        deniedMessage = resId;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        Toast.makeText(context, rationaleMessage, Toast.LENGTH_LONG).show();
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.missing = missing.toArray(new String[0]);
        ((Activity) context).getFragmentManager().beginTransaction().add(fragment, "TedPermission").commit();
    }

    /** Asks for the missing permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        TedPermission request;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    denied.add(permissions[i]);
            }
            if (denied.isEmpty()) {
                request.listener.onPermissionGranted();
            } else {
                Toast.makeText(request.context, request.deniedMessage, Toast.LENGTH_LONG).show();
                request.listener.onPermissionDenied(denied);
            }
        }
    }
}
