package com.brivenia.appypie.utils;

/**
 * Hands back the outcome of a dialog or task.
 */
public interface AppypieCallback<T> {

    /**
     * showAlertDialog calls this with "OK" when its button is tapped.
     */
    void success(T result);

    void failure(String error);
}
