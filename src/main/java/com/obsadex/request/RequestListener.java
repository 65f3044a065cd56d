/*
 * Receives a request's body text on success or an error message on failure.
 */
package com.obsadex.request;

public interface RequestListener {
    void onSuccess(String content);

    void onFailed(String msg);
}
