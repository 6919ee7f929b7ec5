/*
 * Non-instantiable helper that builds futures already completed with an exception.
 */
package me.ralnonix.pigeon.core.util;

import java.util.concurrent.CompletableFuture;

public final class Futures {

    private Futures() {
    }

    /**
     * The future is completed before being returned, so every dependent stage sees the throwable
     * straight away.
     */
    public static <T> CompletableFuture<T> ofFailed(Throwable throwable) {
        CompletableFuture<T> failedFuture = new CompletableFuture<>();
        failedFuture.completeExceptionally(throwable);
        return failedFuture;
    }
}
