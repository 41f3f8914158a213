/*
 * Immutable reply envelope set once through the constructor. The request helpers branch on
 * isSuccess: on success they read getData, otherwise they build an AppException from
 * getResponseCode and getResponseMsg. getResponseMsg returns msg, not message; message and time
 * are only stored.
 */
package com.privetia.app.model;

/** The server's reply envelope: {"success":..,"code":..,"msg":..,"message":..,"data":..,"time":..}. */
public class ApiResponse<T> {
    private final boolean success;
    private final int code;
    private final String msg;
    private final String message;
    private final T data;
    private final String time;

    public ApiResponse(boolean success, int code, String msg, String message, T data, String time) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.message = message;
        this.data = data;
        this.time = time;
    }

    public T getData() {
        return data;
    }

    public int getResponseCode() {
        return code;
    }

    public String getResponseMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
