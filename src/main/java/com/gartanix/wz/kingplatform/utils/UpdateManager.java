/*
 * Splits an update into two calls. showDownloadDialog stores the url and whether the update is
 * optional, then reports the user's choice to the caller's handler. upDialog downloads from that
 * stored url, so it must come second. The file goes to update.apk in the app's external files
 * directory, replacing any earlier download, and is handed to the package installer.
 */
package com.gartanix.wz.kingplatform.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * App update: offers the new version, downloads it with progress and opens the installer.
 * Tells the caller's handler 1001 (update chosen) or 1000 (go on without it).
 */
public class UpdateManager {
    private Context mContext;
    private Handler mHandler;
    /**
     * Set only by showDownloadDialog; upDialog reads it.
     */
    private String url;
    private boolean cancelable;

    public UpdateManager(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * @param cancelable false for a forced update: no "later" button
     */
    public void showDownloadDialog(String title, String url, String note, boolean cancelable) {
        this.url = url;
        this.cancelable = cancelable;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(note)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only signals the choice; starting the download is left to the handler's
                        // owner.
                        mHandler.sendEmptyMessage(1001);
                    }
                });
        // With cancelable false the prompt offers no way to send 1000.
        if (cancelable) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(1000);
                }
            });
        }
        builder.show();
    }

    /** Downloads the file at url with a progress dialog, then opens it for install. */
    public void upDialog() {
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("正在下载新版本");
        progress.setMax(100);
        // The user cannot close the progress dialog; onFinished does.
        progress.setCancelable(false);
        progress.show();
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(mContext.getExternalFilesDir(null), "update.apk").getAbsolutePath());
        // With renaming off, the fixed name overwrites the previous update.apk.
        params.setAutoRename(false);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // A total of 0 means no length was sent, and the bar stays put. Example: 3,500,000
                // of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50; multiplying in long
                // avoids overflow.
                if (total > 0) {
                    progress.setProgress((int) (current * 100 / total));
                }
            }

            @Override
            public void onSuccess(File result) {
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("下载失败");
                // On a forced update a failed download only shows the toast; the app gets no 1000
                // to go on.
                if (cancelable) {
                    mHandler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the dialog closes in every
                // case.
                progress.dismiss();
            }
        });
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // file:// may not leave the app from N on; the manifest's FileProvider shares it.
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // mContext need not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
