/*
 * Declares dispose, plus a nested Callback that reports either a success result of type T or an
 * error reason of type K.
 */
package com.garrenex.AppEntity;

public interface Disposable {
    void dispose();

    interface Callback<T, K> {
        void onSuccess(T result);
        void onError(K reason);
    }
}
