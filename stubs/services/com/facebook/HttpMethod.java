/*
 * Stand-in for the Facebook SDK's HttpMethod (no registry here serves the SDK): the method of a
 * Graph request.
 */
package com.facebook;

public enum HttpMethod {
    GET
}
