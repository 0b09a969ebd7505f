/*
 * Base for screens that need runtime permissions. mayRequestPermission checks each permission and
 * asks only for those not yet granted. The answer arrives in onRequestPermissionsResult, which
 * reduces it to one all-granted flag for the subclass. A false return means the flow continues
 * only in that callback.
 */
package com.example.administrator.takebus.base;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请运行时权限的界面基类，结果交给 requestPermissionResult
 */
public abstract class CheckPermissionsActivity extends BaseActivity {

    /**
     * Only answers carrying this code are forwarded to the subclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * 权限都已允许时返回 true，否则申请未允许的权限并返回 false
     */
    protected boolean mayRequestPermission(String[] permissions) {
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        return false;
    }

    /**
     * 用户答复后回调，allowPermission 为 true 表示申请的权限全部允许
     */
    public abstract void requestPermissionResult(boolean allowPermission);

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array counts as refusal; otherwise a single denial is enough to turn
            // the flag false.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            requestPermissionResult(allGranted);
        }
    }
}
