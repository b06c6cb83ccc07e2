/*
 * Callback-style asynchronous contract: provide takes a non-null callback, which later receives
 * the result wrapped in a Supplier.
 */
package app.reader.async;

import androidx.annotation.NonNull;

import threading.Threaded;

public interface Provider<T> {
    void provide(@NonNull Callback<T> callback);

    interface Callback<T> {
        @Threaded
        void onResult(Supplier<T> response);
    }
}
