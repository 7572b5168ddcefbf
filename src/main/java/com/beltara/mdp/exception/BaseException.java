/*
 * Checked exception whose no-argument constructor supplies a fixed default message; getErrorText
 * returns a separate stored field.
 */
package com.beltara.mdp.exception;

public class BaseException extends Exception {

    private String errorText;

    public BaseException() {
        super("抱歉，由于网络或其他原因导致系统异常，请稍后再试");
    }

    public String getErrorText() {
        return this.errorText;
    }

}
