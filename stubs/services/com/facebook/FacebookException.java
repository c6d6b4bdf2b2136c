/*
 * Stand-in for the Facebook SDK's FacebookException (no registry here serves the SDK).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
