package com.ralsatix.seller.main.my.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat Pay order the server signed for a top-up, handed to the SDK's PayReq as it is.
 */
public class WPayEntity {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    /**
     * Every field goes to the payment SDK unchanged, since the server's sign covers them as sent.
     */
    private String timestamp;
    /**
     * "package" is a Java keyword, so the field is packageX and this annotation maps the key.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getSign() {
        return sign;
    }
}
