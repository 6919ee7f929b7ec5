/*
 * Presents a Kafka send future as a ListenableFuture of a PublishResult fixed at construction.
 * Cancellation, state queries and waits are all delegated to the underlying send future. On
 * success the SendResult is ignored and the stored PublishResult is reported instead, while
 * failures pass through unchanged. The result is therefore known before the send finishes, and
 * this wrapper only controls when it becomes visible.
 */
package me.ralnonix.pigeon.bus.kafka;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import me.ralnonix.pigeon.core.bus.PublishResult;

import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.FailureCallback;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;
import org.springframework.util.concurrent.SuccessCallback;

public class PublishListenableFutureAdapter implements ListenableFuture<PublishResult> {

    private final ListenableFuture<SendResult> sendResultListenableFuture;
    private final PublishResult publishResult;

    public PublishListenableFutureAdapter(ListenableFuture<SendResult> sendResultListenableFuture, PublishResult publishResult) {

        this.sendResultListenableFuture = sendResultListenableFuture;
        this.publishResult = publishResult;
    }

    @Override
    public void addCallback(ListenableFutureCallback<? super PublishResult> callback) {
        this.sendResultListenableFuture.addCallback(new ListenableFutureCallback<SendResult>() {
            @Override
            public void onFailure(Throwable ex) {
                callback.onFailure(ex);

            }

            @Override
            public void onSuccess(SendResult result) {
                // Success swaps the SendResult for the precomputed PublishResult.
                callback.onSuccess(publishResult);
            }
        });
    }

    @Override
    public void addCallback(SuccessCallback<? super PublishResult> successCallback, FailureCallback failureCallback) {
        // The split-callback form applies the same substitution: the success callback gets
        // publishResult and the failure callback gets the original exception.
        this.sendResultListenableFuture.addCallback(result -> successCallback.onSuccess(publishResult), ex -> failureCallback.onFailure(ex));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling here cancels the real send future, so both report the same cancelled state.
        return this.sendResultListenableFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return sendResultListenableFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return sendResultListenableFuture.isDone();
    }

    @Override
    public PublishResult get() throws InterruptedException, ExecutionException {
        // This blocks until the send finishes and rethrows its ExecutionException on failure; the
        // SendResult value itself is discarded.
        sendResultListenableFuture.get();
        return publishResult;
    }

    @Override
    public PublishResult get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // A TimeoutException is thrown when the send has not finished within the given time;
        // otherwise this behaves like get().
        sendResultListenableFuture.get(timeout, unit);
        return publishResult;
    }
}
