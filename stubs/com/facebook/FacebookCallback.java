// Stand-in for the Facebook SDK (a sign-in and posting service, not served here): the outcome of a login or post.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
