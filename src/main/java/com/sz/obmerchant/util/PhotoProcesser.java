/*
 * Takes a photo with the camera app. getPhotoFromCamera picks a target file and starts the capture
 * for a result. The hosting Activity must forward its onActivityResult here, and only then does
 * the listener receive the file or a failure. The target file is kept in the instance between
 * those two calls, so the same instance has to handle both.
 */
package com.sz.obmerchant.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照：相机把照片写入文件，结果交给监听器
 */
public class PhotoProcesser {

    /**
     * Apart from the screens' own codes 100, 200, 300, 400 and 1000.
     */
    public static final int REQUEST_CODE_CAMERA = 500;

    private Activity mActivity;
    private PhotoProcesserListener mListener;
    /**
     * Set by getPhotoFromCamera and read by onActivityResult. It stays null if a result arrives
     * without that earlier call on this instance.
     */
    private File mCameraFile;

    public PhotoProcesser(Activity activity) {
        mActivity = activity;
    }

    public void setmListener(PhotoProcesserListener listener) {
        mListener = listener;
    }

    public void getPhotoFromCamera() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Creates the public DCIM folder if it is missing. The result is not checked.
        dir.mkdirs();
        // The file is named after the current time in milliseconds, which keeps names distinct
        // between separate captures.
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full image to this file, so the result
        // intent is not needed to read it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFile));
        mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Results for other request codes are left to the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and a missing listener return without doing anything, so this is
        // safe to call for every result.
        if (requestCode != REQUEST_CODE_CAMERA || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mListener.onResultFromCamera(mCameraFile);
        } else {
            // Cancelling and any other non-OK result both lead here, with an empty message.
            mListener.onFailure("");
        }
    }

    public interface PhotoProcesserListener {
        /**
         * Part of the contract, but this class itself only calls onResultFromCamera and onFailure.
         */
        void onResultFromAlbum(File file);

        void onResultFromCamera(File file);

        void onFailure(String msg);
    }
}
