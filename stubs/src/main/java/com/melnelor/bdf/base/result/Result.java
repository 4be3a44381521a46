/* Stand-in for the platform's bdf Result: the JSON answer of every controller (success, data, message). */
package com.melnelor.bdf.base.result;

public class Result {

    private boolean success;
    private Object data;
    private String message;

    public Result(boolean success, Object data, String message) {
        this.success = success;
        this.data = data;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
