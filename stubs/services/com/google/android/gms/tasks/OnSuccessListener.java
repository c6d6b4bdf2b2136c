/*
 * Stand-in for Google Play services' OnSuccessListener (no registry here serves it).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
