/*
 * Stand-in for the Facebook SDK's FacebookException (Facebook login and Graph are a sign-in
 * service, which is not rebuilt here).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
