/*
 * Stand-in for the Facebook SDK's AccessToken (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here): the token of the signed-in account, with its user id and the
 * permissions granted; LoginManager sets the current one.
 */
package com.facebook;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = new TreeSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
