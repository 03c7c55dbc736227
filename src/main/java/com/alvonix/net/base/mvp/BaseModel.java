package com.alvonix.net.base.mvp;

/**
 * The server's reply envelope: status_code 0 is success, message is the server's text, data the payload.
 */
public class BaseModel<T> {
    /**
     * Field names equal the JSON keys, since Gson here maps by field name with no naming policy.
     */
    private int status_code;
    private String message;
    private T data;

    public int getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
