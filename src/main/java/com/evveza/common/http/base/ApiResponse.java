package com.evveza.common.http.base;

/**
 * A server answer: code 0 is success.
 */
public class ApiResponse {
    int code;
    String msg;

    public int getCode() {
        return code;
    }
}
