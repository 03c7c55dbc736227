package com.telrenex.library.tool.image;

/**
 * The upload reply: where the stored image can be fetched.
 */
public class ImageUrlEntity {
    /**
     * Null until filled; check before loading it.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
