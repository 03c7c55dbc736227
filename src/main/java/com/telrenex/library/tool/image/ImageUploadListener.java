/*
 * Callback pair that receives the URL of an uploaded image or an error message.
 */
package com.telrenex.library.tool.image;

public interface ImageUploadListener {

    public void onUploadSuccess(String url);

    public void onUploadError(String errorMessage);
}
