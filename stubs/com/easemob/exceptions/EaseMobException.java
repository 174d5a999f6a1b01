// Stand-in for com.easemob.exceptions.EaseMobException (Easemob chat SDK, not served by Maven Central).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
