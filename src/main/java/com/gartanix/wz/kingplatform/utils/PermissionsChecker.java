/*
 * Checks permissions against the application context. lacksPermissions returns true as soon as any
 * listed permission is denied. hasPermissionsGranted asks the PackageManager whether a single
 * permission is granted to this package.
 */
package com.gartanix.wz.kingplatform.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import org.xutils.common.util.LogUtil;

public class PermissionsChecker {
    private final Context mContext;
    public PermissionsChecker(Context context) {
    // 获取ApplicationContext
        mContext = context.getApplicationContext();
    }
    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first denied permission. An empty argument list returns false.
        for (String permission : permissions) {
            LogUtil.e("permission:"+permission);
            if (lacksPermission(permission)) {
                LogUtil.e("缺少权限:" +permission);
                return true;
            }
        }
        return false;
    }
    public boolean lacksPermission(String permission){
        return ContextCompat.checkSelfPermission( mContext, permission) == PackageManager.PERMISSION_DENIED;
    }


    public boolean hasPermissionsGranted(String permission){
        boolean granted;
        PackageManager pm=mContext.getPackageManager();
        if(pm.checkPermission(permission, mContext.getPackageName())== PackageManager.PERMISSION_GRANTED){
            granted=true;
        }else{
            granted=false;
        }
        if(!granted){
            return false;
        }
        return true;
    }
}
