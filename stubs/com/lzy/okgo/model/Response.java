// Stand-in for OkGo 3.x (not served by any registry): the outcome of a request handed to callbacks.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final int code;
    private final String message;
    private final Throwable exception;

    public Response(T body, int code, String message, Throwable exception) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    /** The HTTP status message, or the failure's message when no response arrived. */
    public String message() {
        if (message != null) return message;
        return exception == null ? null : exception.getMessage();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message() + ", body=" + body + "}";
    }
}
