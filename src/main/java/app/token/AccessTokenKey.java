/*
 * Identifies an access token by its token string and app id, so it can serve as a map key. An
 * empty token is stored as null. Equality and hashing use both fields. Java serialization writes
 * an AccessTokenKeyProxy in its place, and that proxy's readResolve rebuilds the key through the
 * two-argument constructor.
 */
package app.token;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import java.io.Serializable;

import com.facebook.internal.Utility;

class AccessTokenKey implements Serializable
{

    private final  String token;
    private final  String appId;


    public AccessTokenKey(AccessToken accessToken) {
        // The app id is whatever the SDK reports when the key is built, not a value taken from the
        // token.
        this(accessToken.getToken(), FacebookSdk.getApplicationId());

    }
    public AccessTokenKey(String token,String appId)
    {
        // Null and empty tokens both become null, so keys built from either compare equal.
        this.token = Utility.isNullOrEmpty(token) ? null : token;
        this.appId = appId;
    }

    // Serialized through a proxy object
    private Object writeReplace()
    {
        // The proxy holds the same two fields; on reading, readResolve turns it back into an
        // AccessTokenKey.
        return new AccessTokenKeyProxy(token,appId);
    }


    public String getToken() {
        return token;
    }

    public String getAppId(){
        return appId;
    }

    @Override
    public boolean equals(Object o)
    {

        // Also returns false for null, since instanceof is false for null.
        if (!(o instanceof AccessTokenKey))
            return false;
        AccessTokenKey accessTokenKey = (AccessTokenKey) o;


        return Utility.areObjectsEqual(accessTokenKey.token,token) && Utility.areObjectsEqual(accessTokenKey.appId,appId);
    }

    @Override
    public int hashCode()
    {
        int result = token == null ? 0 :  token.hashCode();
        // This is the XOR of the two field hashes, with a null field counting as 0, so a key with
        // both fields null hashes to 0.
        result = result ^ (appId == null ? 0 : appId.hashCode());
        return  result;
    }

    static class AccessTokenKeyProxy implements Serializable
    {



        private final String token;
        private final String appId;

        private AccessTokenKeyProxy(String token1,String appId1)
        {

            token = token1;
            appId = appId1;

        }
        private Object readResolve()
        {
            return new AccessTokenKey(token,appId);
        }
    }



}
