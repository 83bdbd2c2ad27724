/*
 * Permission screen with no interaction of its own. A caller starts it through the static
 * startActivityForResult with the permissions to ask for. processLogic either finishes at once
 * when nothing is missing or asks the system, and onRequestPermissionsResult turns the answer into
 * one result code.
 */
package com.gartanix.wz.kingplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.utils.PermissionsChecker;

import org.xutils.view.annotation.ContentView;

/**
 * 权限申请: asks for the permissions in extra "permissions" and finishes with
 * PERMISSIONS_GRANTED (0) or PERMISSIONS_DENIED (1).
 */
@ContentView(R.layout.activity_permissions)
public class PermissionsActivity extends BaseActivity {
    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * The varargs are stored as a String array extra, which processLogic reads back under the same
     * key.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addSideslipClose = false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (!new PermissionsChecker(this).lacksPermissions(permissions)) {
            // When lacksPermissions reports nothing missing, no dialog appears and the caller gets
            // PERMISSIONS_GRANTED immediately.
            done(true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as denied; otherwise a
        // single refusal among the results is enough for PERMISSIONS_DENIED.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        done(granted);
    }

    private void done(boolean granted) {
        setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }
}
