/*
 * Eager singleton that passes local files to Universal Image Loader, which must be initialized
 * before use.
 */
package com.gartanix.wz.kingplatform.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures from local storage through UIL.
 */
public class LoadLocalImageUtil {
    private static final LoadLocalImageUtil instance = new LoadLocalImageUtil();

    public static LoadLocalImageUtil getInstance() {
        return instance;
    }

    public void displayFromSDCard(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }
}
