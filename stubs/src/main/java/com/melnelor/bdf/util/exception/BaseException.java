/* Stand-in for the platform's bdf BaseException: a business error whose message the controllers answer with fail(). */
package com.melnelor.bdf.util.exception;

public class BaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }
}
