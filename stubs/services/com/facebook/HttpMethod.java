/*
 * Stand-in for the Facebook SDK's HttpMethod (Facebook login and Graph are a sign-in service, which
 * is not rebuilt here): the method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
    GET
}
