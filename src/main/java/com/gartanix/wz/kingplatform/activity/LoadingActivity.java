/*
 * Runs the startup screen: it clears a set of stored keys, checks the server for an app update,
 * makes sure the zone/server list and the tier list are in the local database, and then opens
 * MainActivity. Control moves through mHandler messages. processLogic posts 5, and AppUpdate
 * either shows the UpdateManager dialog or posts 1000. getData then posts 2 when both lists are
 * cached, or 1 to fetch them, and each fetch callback posts 2 or 3 until count reaches 2. The
 * handler, count and upManager are shared by these steps, and UpdateManager is handed mHandler so
 * it can post into the same loop.
 */
package com.gartanix.wz.kingplatform.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.gartanix.wz.kingplatform.App.Http;
import com.gartanix.wz.kingplatform.App.MyApplication;
import com.gartanix.wz.kingplatform.R;
import com.gartanix.wz.kingplatform.utils.Constants;
import com.gartanix.wz.kingplatform.utils.DBUtils;
import com.gartanix.wz.kingplatform.utils.PermissionsChecker;
import com.gartanix.wz.kingplatform.utils.SPHelper;
import com.gartanix.wz.kingplatform.utils.ToastUtils;
import com.gartanix.wz.kingplatform.utils.UpdateManager;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 进入app初始化页面
 */
@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity {
    /**
     * Prefixes the logged response body in every request callback below.
     */
    private String TAG = LoadingActivity.class.getSimpleName();
    /**
     * Marks the permission request in onActivityResult; MainActivity and GuideActivity are started
     * with 1, so their results never enter the permission branch.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private AlertDialog dialog;
    private String[] permissions = new String[]{Manifest.permission.INTERNET};
    /**
     * Created only on API 23 and later, inside startPermissionsActivity.
     */
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Counts game list fetches answered since the last reset. Messages 2 and 3 add one, and at 2 or
     * more MainActivity is opened. It is only changed on the main thread, in getData and handleMessage.
     */
    private int count = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        addSideslipClose = false;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        //清空存在里的上架数据
        SPHelper.putDefaultInt(this, "RefishAdd", -1);
        // These keys are reset to -1 and the ones below removed on every launch, so values stored
        // in an earlier session are not read by the screens opened later.
        SPHelper.putDefaultInt(this, "CloseaADD_H", -1);
        SPHelper.putDefaultInt(this, "CloseaADD_S", -1);
        SPHelper.putDefaultInt(this, "GetZoneList", -1);
        SPHelper.removetDefault(MyApplication.getInstance(), "StroageRelease");
        SPHelper.removetDefault(MyApplication.getInstance(), "StroageReleasePei");
        SPHelper.removetDefault(MyApplication.getInstance(), "StroageRelease");
        SPHelper.removetDefault(MyApplication.getInstance(), "GameIDPei");

        // The 100 ms delay lets processLogic return before the update request starts; everything
        // after this step is driven by mHandler.
        mHandler.sendEmptyMessageDelayed(5, 100);
    }

    /**
     * Drives startup on the main thread. 5 runs the update check, 1000 reads the cached lists, 1
     * fetches both lists, 2 means one list is ready, 3 that one failed, and 1001 runs the
     * permission check before an update.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:     //获取网络数据
                    // Both requests are started from an xUtils background task. Their callbacks
                    // post 2 or 3 back to mHandler, which decides when to continue.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            GameZoneServerList();
                            GameTierlist();
                        }
                    });
                    break;
                // Each fetch sends 2 once its list is stored, or 3 when it failed, so MainActivity
                // opens only after both have answered. When getData found both lists cached, it
                // opens at once.
                case 3:
                case 2:
                    count++;
                    if (count >= 2) {
                        // The argument is not read; go posts the start of MainActivity.
                        go(1000);
                    }
                    break;
                case 5:
                    AppUpdate();
                    break;
                case 1000:  //读取本地的区服数据
                    getData();
                    break;
                case 1001:
                    startPermissionsActivity();
                    break;
            }
        }
    };

    /**
     * Reads both cached JSON lists from the database. When both are non-empty, count is set to 2
     * and message 2 raises it to 3, which still passes the >= 2 test and opens MainActivity at
     * once. When either is empty, count goes back to 0 and message 1 starts both fetches, so two
     * answers are needed.
     */
    private void getData() {
        String GameZoneServerListJson = DBUtils.GetJson(Constants.T_GameZoneServerList);
        String GameTierlistJson = DBUtils.GetJson(Constants.T_GameTierlist);

        if (!TextUtils.isEmpty(GameZoneServerListJson) && !TextUtils.isEmpty(GameTierlistJson)) {
            count = 2;
            mHandler.sendEmptyMessage(2);
        } else {
            count = 0;
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Posts startActivityForResult through a new Handler on the main looper, so MainActivity
     * starts after the current message has been handled. Request code 1 keeps its result apart
     * from REQUEST_CODE.
     */
    private void go(int time) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(LoadingActivity.this, MainActivity.class), 1);
            }
        });
    }

    /**
     * Opened when the storage permission is refused; with request code 1 its result only reaches
     * the RESULT_OK check in onActivityResult.
     */
    private void toGuide() {
        startActivityForResult(new Intent(LoadingActivity.this, GuideActivity.class), 1);
    }

    /**
     * Set in AppUpdate only when the server reports an update. startPermissionsActivity and
     * onActivityResult call upDialog on it, so they depend on that path having run first.
     */
    UpdateManager upManager;

    /**
     * Before API 23 (M) permissions are granted at install, so the update dialog opens directly.
     * On M and later, a missing WRITE_EXTERNAL_STORAGE is first requested through
     * PermissionsActivity, and the answer comes back to onActivityResult under REQUEST_CODE.
     */
    private void startPermissionsActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionsChecker = new PermissionsChecker(this);
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                PermissionsActivity.startActivityForResult(LoadingActivity.this, REQUEST_CODE, PERMISSIONS);
            } else {
                upManager.upDialog();
            }
        } else {
            upManager.upDialog();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK closes this screen. There is no return here, so the
        // permission branch below still runs.
        if (resultCode == RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE) { // 权限申请回调
            if (resultCode == PermissionsActivity.PERMISSIONS_GRANTED) { // 权限被授予
                upManager.upDialog();
            } else if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) { // 权限被拒绝
                ToastUtils.showShort("权限无法获取，更新失败！");
                toGuide();
            }
        }
    }

    /**
     * Asks the server whether an update exists. On error, cancel or an answer it cannot read,
     * startup falls back to the local data through message 1000.
     */
    private void AppUpdate() {
        Http.AppUpdate(new Callback.CommonCallback<String>() {
            // onSuccess only keeps the body; onFinished parses it after the request ends, once
            // onSuccess or onError has run.
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String res) {
                if (null != res) {
                    result = res;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The flag stops onFinished from parsing, while 1000 sends startup on to the local
                // lists.
                hasError = true;
                mHandler.sendEmptyMessage(1000);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                mHandler.sendEmptyMessage(1000);
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // A missing or null status is treated like status 0, and both continue to
                        // the local data. Any other status shows the download dialog with the
                        // reply's title, url and note, and the last argument is true when isforce
                        // equals "0".
                        if (!object.isNull("status")) {
                            if (object.getInt("status") == 0) {
                                mHandler.sendEmptyMessage(1000);
                            } else {
                                upManager = new UpdateManager(LoadingActivity.this, mHandler);
                                // getString throws if any of these fields is absent, and the catch
                                // below then posts 1000 instead of showing the dialog.
                                upManager.showDownloadDialog(object.getString("title"), object.getString("url"), object.getString("note"), object.getString("isforce").equals("0"));
                            }
                        } else {
                            mHandler.sendEmptyMessage(1000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(1000);
                    }
                }
            }
        });
    }

    /**
     * Fetches the zone/server list and stores it. Its answer, 2 or 3, is one of the two that
     * handleMessage counts.
     */
    private void GameZoneServerList() {
        Http.GameZoneServerList(new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String res) {
                if (null != res) {
                    result = res;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Posting 3 lets a failed request still count as one of the two answers, so
                // startup does not wait on it.
                hasError = true;
                mHandler.sendEmptyMessage(3);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The old entry is deleted before the add so the table keeps one copy of the list.
                // 2 is sent only after both writes and the service area import succeed; a failed
                // write sends 3, as a failed request does.
                if (!hasError && result != null) {
                    try {
                        DBUtils.DeleteJson(Constants.T_GameZoneServerList);
                        DBUtils.AddJson(result, Constants.T_GameZoneServerList);
                        DBUtils.AddServiceArea(result);
                        mHandler.sendEmptyMessage(2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(3);
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as GameZoneServerList for the tier list, without the service area
     * import.
     */
    private void GameTierlist() {
        Http.GameTierlist(new Callback.CommonCallback<String>() {
            public String result;
            public boolean hasError = false;

            @Override
            public void onSuccess(String res) {
                if (null != res) {
                    result = res;
                    LogUtil.e(TAG + "\t" + result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hasError = true;
                mHandler.sendEmptyMessage(3);
                if (ex instanceof HttpException) {
                    HttpException httpEx = (HttpException) ex;
                    int responseCode = httpEx.getCode();
                    String responseMsg = httpEx.getMessage();
                    String errorResult = httpEx.getResult();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (!hasError && result != null) {
                    try {
                        // Deleting first keeps a single stored copy; a failure in either call
                        // posts 3 rather than 2.
                        DBUtils.DeleteJson(Constants.T_GameTierlist);
                        DBUtils.AddJson(result, Constants.T_GameTierlist);
                        mHandler.sendEmptyMessage(2);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(3);
                    }
                }
            }
        });
    }
}
