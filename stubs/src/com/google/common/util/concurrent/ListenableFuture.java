// Stand-in for com.google.common.util.concurrent.ListenableFuture (Guava's listenablefuture artifact,
// which CameraX's ProcessCameraProvider.getInstance returns).
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {

    void addListener(Runnable listener, Executor executor);
}
