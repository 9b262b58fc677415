/* Stand-in for the Rong Cloud IM SDK (not served by any registry): the answer to a conversation list load. */
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
