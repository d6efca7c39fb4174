// Stands in for AndPermission 1.x (com.yanzhenjie.permission.AndPermission): runtime permission requests. Permissions
// already held succeed at once; the others are asked of the system through a headless fragment, and the listener
// hears which ones the user granted and which were denied.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndPermission {
    public static Request with(Activity activity) {
        return new Request((FragmentActivity) activity);
    }

    /** A dialog that resumes the request on OK and cancels it on Cancel. */
    public static AlertDialog rationaleDialog(Context context, final Rationale rationale) {
        return new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(android.R.string.dialog_alert_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.resume();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rationale.cancel();
                    }
                })
                .create();
    }

    public static class Request implements Rationale {
        private final FragmentActivity activity;
        private int requestCode;
        private String[] permissions = new String[0];
        private PermissionListener listener;
        private RationaleListener rationaleListener;

        Request(FragmentActivity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request callback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Request rationale(RationaleListener rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        /** Asks for what is not yet held; a permission refused before goes through the rationale first. */
        public void start() {
            List<String> missing = new ArrayList<>();
            boolean refusedBefore = false;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                    refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                }
            }
            if (missing.isEmpty()) {
                listener.onSucceed(requestCode, Arrays.asList(permissions));
            } else if (refusedBefore && rationaleListener != null) {
                rationaleListener.showRequestPermissionRationale(requestCode, this);
            } else {
                resume();
            }
        }

        @Override
        public void resume() {
            FragmentManager manager = activity.getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, null).commitNow();
            fragment.request = this;
            fragment.requestPermissions(permissions, 1);
        }

        @Override
        public void cancel() {
            listener.onFailed(requestCode, Arrays.asList(permissions));
        }

        void deliver(String[] asked, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(asked[i]);
            }
            if (denied.isEmpty() && asked.length > 0) {
                listener.onSucceed(requestCode, granted);
            } else {
                listener.onFailed(requestCode, denied.isEmpty() ? Arrays.asList(permissions) : denied);
            }
        }
    }

    /** Receives the system's answer to one request, then removes itself. */
    public static class RequestFragment extends Fragment {
        Request request;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request != null) request.deliver(permissions, grantResults);
        }
    }
}
