/*
 * Stand-in for Firebase Dynamic Links' DynamicLink (its links are made by Firebase's servers, which
 * these machines can't reach). The short link is the domain prefix and a suffix taken from a
 * SHA-256 digest of the long link: the same long link always gives the same short one, and the
 * suffix is 4 characters for Suffix.SHORT, 17 for Suffix.UNGUESSABLE.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class AndroidParameters {

        public static final class Builder {

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static final class Builder {

        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            int length = suffix == ShortDynamicLink.Suffix.SHORT ? 4 : 17;
            try {
                byte[] digest = MessageDigest.getInstance("SHA-256")
                        .digest(link.toString().getBytes(StandardCharsets.UTF_8));
                String code = Base64.encodeToString(digest,
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP).substring(0, length);
                Uri shortLink = Uri.parse(domainUriPrefix + "/" + code);
                return Tasks.forResult(() -> shortLink);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
