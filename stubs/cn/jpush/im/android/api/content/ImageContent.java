// Stand-in for the JMessage IM SDK (cn.jpush.im, a service that can't be had here): in-process, written from this app's callers.
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

/** A picture, kept as the local file it was made from. */
public class ImageContent extends MessageContent {
    private final String localPath;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) throw new FileNotFoundException(String.valueOf(file));
        localPath = file.getAbsolutePath();
    }

    public String getLocalThumbnailPath() {
        return localPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }

    /** Makes the content from the file and answers the callback: 0 when made, 1 when the file is missing. */
    public static void createImageContentAsync(File file, CreateImageContentCallback callback) {
        ImageContent content;
        try {
            content = new ImageContent(file);
        } catch (FileNotFoundException e) {
            callback.gotResult(1, "file not found: " + e.getMessage(), null);
            return;
        }
        callback.gotResult(0, "Success", content);
    }

    public abstract static class CreateImageContentCallback {
        public abstract void gotResult(int responseCode, String responseMessage, ImageContent imageContent);
    }
}
