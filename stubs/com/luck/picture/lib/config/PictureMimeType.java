// Stand-in for PictureSelector 2.x (not served by any registry): the members this app calls, written from its callers.
package com.luck.picture.lib.config;

/** Media type codes passed to openGallery/openCamera; this app only asks for images. */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
