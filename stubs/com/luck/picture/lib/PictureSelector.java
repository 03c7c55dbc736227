// Stand-in for PictureSelector 2.x (not served by any registry): the members this app calls, written from its callers.
// Instead of the library's own picker screens it starts the device's gallery (ACTION_GET_CONTENT) or camera
// (ACTION_IMAGE_CAPTURE into a cache file) and turns their result into LocalMedia entries.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Set by the last forResult, so the static obtainMultipleResult can reach a Context. */
    static Context appContext;
    /** The file the camera was last asked to write; cleared by the next forResult. */
    static File cameraFile;
    /** Selection limit of the last forResult; the system picker itself cannot enforce it. */
    static int maxSelectNum = Integer.MAX_VALUE;

    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * mimeType is ignored and only images are offered, whereas the library also picks video or
     * audio for the other PictureMimeType values.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    static File workDir(Context context) {
        File dir = new File(context.getCacheDir(), "picture_selector");
        dir.mkdirs();
        return dir;
    }

    /**
     * The images of a picker result: the camera's file when the camera wrote one, otherwise the Uris of the
     * returned Intent (content Uris are copied to cache files). Empty when there is nothing.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        Context context = appContext;
        if (context == null) {
            return result;
        }
        // Unlike the library, which reads the selection from the Intent's extras and gives an
        // empty list for null data, this reads fields set by the last forResult, so the camera
        // file is returned even when data is null.
        File shot = cameraFile;
        if (shot != null && shot.length() > 0) {
            addImage(result, shot);
            return result;
        }
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        for (int i = 0; i < uris.size() && result.size() < maxSelectNum; i++) {
            File file = toFile(context, uris.get(i), i);
            if (file != null) {
                addImage(result, file);
            }
        }
        return result;
    }

    private static File toFile(Context context, Uri uri, int index) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String ext = null;
        try {
            String type = resolver.getType(uri);
            ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        } catch (RuntimeException ignored) {
            // Unknown type: the copy is named .jpg.
        }
        // getPath() of a picked content Uri is this cache copy, whereas the library gives the
        // media's own file path.
        File out = new File(workDir(context), "PICK_" + System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        InputStream in = null;
        OutputStream os = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    /** Adds the file when it decodes as an image, with its size as shown (EXIF rotation applied). */
    private static void addImage(List<LocalMedia> result, File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                width = options.outHeight;
                height = options.outWidth;
            }
        } catch (IOException ignored) {
            // No readable EXIF data: keep the decoded size.
        }
        result.add(new LocalMedia(file.getAbsolutePath(), width, height));
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing more to do.
            }
        }
    }
}
