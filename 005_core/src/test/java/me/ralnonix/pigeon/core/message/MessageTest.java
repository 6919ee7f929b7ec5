/*
 * Checks how messages are built and read: the direction factories, chained setters, required and
 * optional getters, error replies built from a source message, and cloning.
 */
package me.ralnonix.pigeon.core.message;

import static org.junit.jupiter.api.Assertions.*;

import me.ralnonix.pigeon.core.exception.ErrorCodes;

import org.junit.jupiter.api.Test;

class MessageTest {

    @Test
    void buildsMessagesAndReadsTheirHeaderFields() {
        assertEquals(RouteDirection.ROUTER, Message.ofRouter().getDirection(true));
        assertEquals(RouteDirection.CONNECTOR, Message.ofConnector().getDirection(true));
        // Each setter returns the message, so one chain sets header fields and the body;
        // retryTimes 1 makes isRetry true.
        Message<String> message = Message.<String>ofCommander()
                .setCommandType("chat").setId(7L).setApp("app").setSenderUserId(3L)
                .setSenderConnectorId(2).setReceiverGroupId(9L).setRetryTimes(1).setBody("hi");
        assertEquals(RouteDirection.COMMANDER, message.getDirection(true));
        assertEquals("chat", message.getCommandType(true));
        assertEquals(7L, message.getId(true));
        assertEquals("app", message.getApp(true));
        assertEquals(3L, message.getSenderUserId(true));
        assertEquals(2, message.getSenderConnectorId(true));
        assertEquals(9L, message.getReceiverGroupId(true));
        assertTrue(message.isRetry());
        assertEquals("hi", message.getBody());

        // A message built from a command type alone has no direction and no retry count.
        Message<Object> commandOnly = Message.ofCommandType("chat");
        assertNull(commandOnly.getDirection(false));
        assertFalse(commandOnly.isRetry());
        assertNotNull(commandOnly.ofNow().getCreateTime(true));
    }

    @Test
    void aRequiredMissingFieldThrowsNamingIt() {
        Message<Object> message = Message.ofRouter();
        assertNull(message.getReceiverUserId(false));
        // The required check names the missing field in its message, so a failure can be traced to
        // it.
        NullPointerException error = assertThrows(NullPointerException.class, () -> message.getReceiverUserId(true));
        assertTrue(error.getMessage().contains("receiverUserId"), error.getMessage());
        // Even the optional getter is expected to throw on a message made with the no-argument
        // constructor.
        assertThrows(NullPointerException.class, () -> new Message<>().getId(false));
    }

    @Test
    void anErrorReplyGoesBackToTheSourceSender() {
        Message<Object> source = Message.ofConnector().setClientMessageId("c-1")
                .setSenderChannelId("ch-1").setSenderConnectorId(4);
        // The reply carries the source's client message id and turns its sender channel and
        // connector into the receiver fields, so it goes back to the sender.
        Message<Void> error = Message.error(ErrorCodes.DECODER, "bad body", source);
        assertEquals("error", error.getCommandType(true));
        assertEquals(ErrorCodes.DECODER, error.getErrorCode(true));
        assertEquals("bad body", error.getErrorMsg(true));
        assertEquals("c-1", error.getClientMessageId(true));
        assertEquals("ch-1", error.getReceiverChannelId(true));
        assertEquals(4, error.getReceiverConnectorId(true));

        // An empty client message id is not copied, and with no sender connector and a null
        // message those fields stay null.
        Message<Void> bare = Message.error(ErrorCodes.UNKNOWN, null, Message.ofConnector().setClientMessageId(""));
        assertNull(bare.getErrorMsg(false));
        assertNull(bare.getClientMessageId(false));
        assertNull(bare.getReceiverConnectorId(false));
    }

    @Test
    void editingACloneLeavesTheOriginalAlone() {
        Message<String> original = Message.<String>ofRouter().setId(1L).setBody("body");
        // The clone gets its own header, so changing its id or app leaves the original as it was,
        // while the body is the same object in both.
        Message<String> clone = original.clone();
        clone.setId(2L).setApp("other");
        assertEquals(1L, original.getId(true));
        assertNull(original.getApp(false));
        assertEquals(2L, clone.getId(true));
        assertSame(original.getBody(), clone.getBody());
    }
}
