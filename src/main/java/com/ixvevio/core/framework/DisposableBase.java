/*
 * Disposes every non-null element of a SparseArray, List or Map and then empties that container,
 * so a whole collection is released in one call. close() forwards to dispose(), so any subclass
 * works in try-with-resources.
 */
package com.ixvevio.core.framework;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;

public abstract class DisposableBase implements IDisposable {
    public static <T extends IDisposable> void tryDispose(SparseArray<T> disposables) {
        // The size is read once. If any dispose() throws, the loop stops there and clear() is
        // never reached, so the container keeps all its entries.
        final int size = disposables.size();
        for (int i = 0; i < size; ++i) {
            tryDispose(disposables.valueAt(i));
        }
        disposables.clear();
    }

    public static void tryDispose(IDisposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public static <T extends IDisposable> void tryDispose(List<T> disposables) {
        final int size = disposables.size();
        for (int i = 0; i < size; ++i) {
            tryDispose(disposables.get(i));
        }
        disposables.clear();
    }

    public static <T extends IDisposable> void tryDispose(Map<?, T> disposables) {
        for (T disposable : disposables.values()) {
            tryDispose(disposable);
        }
        disposables.clear();
    }

    @Override
    public final void close() {
        dispose();
    }
}
