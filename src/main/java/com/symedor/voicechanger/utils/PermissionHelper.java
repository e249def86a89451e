/*
 * Checks and requests runtime permissions and shows an explanation dialog before a request. The
 * dialog shown most recently is kept in a static field so dismissPermissionDialog can close it
 * from elsewhere. A new showPermissionDialog call replaces that reference without closing a dialog
 * already on screen. shouldShowRationale looks only at the first permission in the array that is
 * not granted.
 */
package com.symedor.voicechanger.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.symedor.voicechanger.R;

public class PermissionHelper {
    private static Dialog permissionDialog;

    /**
     * Stops at the first permission that is not granted. An empty array returns true.
     */
    public static boolean hasAllPermissions(@NonNull Context context, @NonNull String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                          int requestCode) {
        // With the Activity form, the result comes back to the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                          int requestCode) {
        // With the Fragment form, the result comes back to that fragment's
        // onRequestPermissionsResult instead of the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    @SuppressLint("SetTextI18n")
    public static void showPermissionDialog(Activity mActivity, String txtPermissionMsg, String txtPurposePermissionMsg, String permissionType, View.OnClickListener onClickAllowListener, View.OnClickListener onClickSkipListener) {

        // The local variable and the static field point to the same dialog. The click handlers use
        // the local one, so they still close this dialog even after a later call has replaced the
        // field.
        Dialog dialog = permissionDialog = new Dialog(mActivity);
        permissionDialog.setContentView(R.layout.dialog_external_permisions);
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        Window mWindow = permissionDialog.getWindow();
        if (mWindow != null) {
            mLayoutParams.copyFrom(mWindow.getAttributes());
            mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mLayoutParams.width = AppConstants.screenWidth - AppConstants.screenWidth / 10;
            mWindow.setAttributes(mLayoutParams);
        }
        TextView tvAllow = permissionDialog.findViewById(R.id.tvAllow);
        TextView tvSkip = permissionDialog.findViewById(R.id.tvSkip);
        TextView tvPermissionMsg = permissionDialog.findViewById(R.id.tvPermissionMsg);
        TextView tvPurposePermissionMsg = permissionDialog.findViewById(R.id.tvPurposePermissionMsg);
        tvPermissionMsg.setText(txtPermissionMsg);
        tvPurposePermissionMsg.setText(txtPurposePermissionMsg);

        // The match ignores case. For "microPhone" Skip is hidden, so Allow is the only way out
        // because the dialog is also not cancelable. A null permissionType throws here.
        if (permissionType.equalsIgnoreCase("microPhone"))
            tvSkip.setVisibility(View.GONE);
        else
            tvSkip.setVisibility(View.VISIBLE);
        // Not cancelable, so back and outside taps do nothing. Only Allow or Skip closes it.
        permissionDialog.setCancelable(false);

        tvAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the caller's listener runs, so any permission request the
                // listener makes appears with this dialog already closed. The static field keeps
                // pointing at the closed dialog until dismissPermissionDialog clears it.
                dialog.dismiss();
                onClickAllowListener.onClick(v);
            }
        });

        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickSkipListener.onClick(v);
            }
        });

        permissionDialog.show();
    }

    public static void dismissPermissionDialog() {
        try {
            // isShowing skips a dialog that Allow or Skip already closed. The field is still
            // cleared afterwards. If dismiss throws, the catch runs before the field is nulled, so
            // the field keeps its value.
            if (permissionDialog != null && permissionDialog.isShowing())
                permissionDialog.dismiss();
            AppLogger.EventLogger.log("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // returns an empty string when every permission is granted
    private static String getFirstDeniedPermission(@NonNull Context context,
                                                   @NonNull String[] requestedPermissions) {
        // Checks permissions in array order, so the first one that is not granted is the one
        // returned.
        for (String permission : requestedPermissions) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                return permission;
            }
        }
        return "";
    }

    public static boolean shouldShowRationale(@NonNull Activity activity,
                                              @NonNull String[] requestedPermissions) {
        // Below Android M there is no runtime prompt, so the result is false. For example, with
        // ["CAMERA", "RECORD_AUDIO"] and the camera already granted, only the RECORD_AUDIO
        // rationale is checked. If every permission is granted, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String deniedPermission = getFirstDeniedPermission(activity, requestedPermissions);
            if (!TextUtils.isEmpty(deniedPermission)) {
                return activity.shouldShowRequestPermissionRationale(deniedPermission);
            }
        }
        return false;
    }


}
