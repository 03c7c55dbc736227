// Stand-in for PictureSelector 2.x (not served by any registry): the members this app calls, written from its callers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * The option chain of openGallery/openCamera. The device's pickers have no grid, zoom, thumbnail-size or
 * camera-tile settings, and the app reads only LocalMedia.getPath() (the original file, also in the library),
 * so imageSpanCount, isZoomAnim, glideOverride, isCamera, compress, synOrAsy and minimumCompressSize are
 * accepted without effect; minSelectNum cannot be enforced (a picker returns at least one item or cancels).
 */
public class PictureSelectionModel {

    private static final int SINGLE = 1;

    private final PictureSelector selector;
    private final boolean camera;
    private int maxSelectNum = 9;
    private int selectionMode = 2;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean isCamera) {
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel minimumCompressSize(int kb) {
        return this;
    }

    /** Starts the camera or the gallery; the result arrives in onActivityResult with requestCode. */
    public void forResult(int requestCode) {
        Activity activity = selector.getActivity();
        if (activity == null) {
            return;
        }
        PictureSelector.appContext = activity.getApplicationContext();
        PictureSelector.cameraFile = null;
        boolean single = camera || selectionMode == SINGLE || maxSelectNum <= 1;
        PictureSelector.maxSelectNum = single ? 1 : maxSelectNum;
        try {
            if (camera) {
                File file = new File(PictureSelector.workDir(activity), "CAMERA_" + System.currentTimeMillis() + ".jpg");
                Uri output = PictureFileProvider.uriFor(activity, file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                intent.setClipData(ClipData.newRawUri("output", output));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                PictureSelector.cameraFile = file;
                selector.startForResult(intent, requestCode);
            } else {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
                try {
                    selector.startForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    selector.startForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
                }
            }
        } catch (ActivityNotFoundException e) {
            PictureSelector.cameraFile = null;
            Toast.makeText(activity, camera ? "没有可用的相机" : "没有可用的相册", Toast.LENGTH_SHORT).show();
        }
    }
}
