/*
 * Collects the requested permissions that the context does not hold yet and calls onGranted at
 * once when there are none. Otherwise, a FragmentActivity context gets a RequestFragment with no
 * UI, added through its support FragmentManager, which asks for the missing permissions, reports
 * the outcome and then removes itself. Any other context gets onDenied with the whole missing
 * list, without asking the user.
 */
package com.BravoZa.tdnt.util.acp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请: 都已授予时直接回调 onGranted, 否则向用户申请 (由一个不显示的 Fragment 接收结果),
 * 全部通过回调 onGranted, 否则 onDenied(被拒绝的权限)
 */
public class Acp {

    /**
     * Tag under which each request fragment is added; several pending requests can share it.
     */
    private static final String TAG = "acp_request";
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult, so results carrying
     * another code are ignored.
     */
    private static final int REQUEST_CODE = 0x41;

    private final Context mContext;

    private Acp(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new instance bound to this context; instances share no state.
     */
    public static Acp getInstance(Context context) {
        return new Acp(context);
    }

    public void request(AcpOptions options, AcpListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : options.getPermissions()) {
            // Only the missing permissions are kept; e.g. asking for CAMERA and RECORD_AUDIO while
            // CAMERA is held leaves [RECORD_AUDIO].
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // An empty list, including an options object with no permissions set, counts as all
        // granted.
        if (denied.isEmpty()) {
            listener.onGranted();
        } else if (mContext instanceof FragmentActivity) {
            // The fields are set before the add; onCreate reads them, so they must be filled in
            // before the transaction is committed.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = denied.toArray(new String[0]);
            fragment.listener = listener;
            ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } else {
            // Without a FragmentActivity there is no fragment to host the system dialog, so every
            // missing permission is reported denied.
            listener.onDenied(denied);
        }
    }

    /**
     * 发出申请并接收结果, 之后移除自己
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        AcpListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system after state restore has these plain fields unset,
            // so it removes itself instead of asking.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || listener == null) return;
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching entry in grantResults counts as denied.
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // Android returns empty arrays when the request is interrupted; in that case every
            // permission this fragment asked for is reported denied.
            if (permissions.length == 0) denied.addAll(Arrays.asList(this.permissions));
            if (denied.isEmpty()) listener.onGranted();
            else listener.onDenied(denied);
            // Once the fragment is detached there is no manager, and the removal is skipped.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
