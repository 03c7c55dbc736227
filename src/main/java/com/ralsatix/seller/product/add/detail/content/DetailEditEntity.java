package com.ralsatix.seller.product.add.detail.content;

import java.io.Serializable;

/**
 * One block of a goods' description: text (type 0) or an image (type 1, value is its URL).
 * A list of them, as JSON, is the goods' content.
 */
public class DetailEditEntity implements Serializable {
    private int type;
    private String value;
    /**
     * Used with image blocks and 0 unless set. The field names are the JSON keys written into the
     * content, so renaming one changes the stored format.
     */
    private int img_width;
    private int img_height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getImg_width() {
        return img_width;
    }

    public void setImg_width(int img_width) {
        this.img_width = img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }
}
