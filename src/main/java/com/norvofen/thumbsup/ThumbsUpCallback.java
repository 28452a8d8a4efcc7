/*
 * Open calls exactly one of these: onSuccess after the link was launched, onFailure otherwise.
 */
package com.norvofen.thumbsup;

/**
 * Outcome of {@link ThumbsUpSdk#Open(ThumbsUpCallback)}.
 */
public interface ThumbsUpCallback {

    void onSuccess();

    void onFailure();
}
