// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): a failed login or post.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
