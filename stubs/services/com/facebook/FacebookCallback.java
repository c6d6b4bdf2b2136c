/*
 * Stand-in for the Facebook SDK's FacebookCallback (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
