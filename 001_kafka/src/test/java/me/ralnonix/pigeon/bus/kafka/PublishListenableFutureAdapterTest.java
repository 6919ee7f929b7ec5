/*
 * Checks that PublishListenableFutureAdapter turns the outcome of a Kafka send future into the
 * outcome of a publish. On success, both the callbacks and get yield the PublishResult given at
 * construction. On failure, the send's exception reaches the failure callback unchanged and is the
 * cause of get's ExecutionException. Each test gets fresh fields and adds its callback before the
 * send future completes.
 */
package me.ralnonix.pigeon.bus.kafka;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import me.ralnonix.pigeon.core.bus.PublishResult;
import me.ralnonix.pigeon.core.message.Message;

import org.junit.jupiter.api.Test;
import org.springframework.kafka.support.SendResult;
import org.springframework.util.concurrent.ListenableFutureCallback;
import org.springframework.util.concurrent.SettableListenableFuture;

class PublishListenableFutureAdapterTest {

    /**
     * Fixed result the adapter is expected to report, whatever the SendResult holds.
     */
    private final PublishResult publishResult = new PublishResult(Message.ofRouter());
    private final SettableListenableFuture<SendResult> sendFuture = new SettableListenableFuture<>();
    private final PublishListenableFutureAdapter adapter = new PublishListenableFutureAdapter(sendFuture, publishResult);
    private final AtomicReference<Object> reported = new AtomicReference<>();

    @Test
    void successReportsTheGivenPublishResult() throws Exception {
        // One sink serves both callbacks; identity checks on the stored value show which callback
        // ran.
        adapter.addCallback(reported::set, reported::set);
        // A SendResult with null record and metadata is enough, because the success path reports
        // publishResult instead.
        sendFuture.set(new SendResult<>(null, null));
        // Callbacks registered before completion run on the thread that sets the future, so
        // reported is already filled here.
        assertSame(publishResult, reported.get());
        assertSame(publishResult, adapter.get());
        assertTrue(adapter.isDone());
    }

    @Test
    void failurePassesTheErrorOn() {
        IllegalStateException error = new IllegalStateException("broker down");
        adapter.addCallback(new ListenableFutureCallback<PublishResult>() {
            @Override
            public void onFailure(Throwable ex) {
                reported.set(ex);
            }

            @Override
            public void onSuccess(PublishResult result) {
                reported.set(result);
            }
        });
        sendFuture.setException(error);
        assertSame(error, reported.get());
        assertSame(error, assertThrows(ExecutionException.class, adapter::get).getCause());
    }
}
