/*
 * Checks that a topic template fills each #{...} part from the message, so the direction and
 * command type of a router message give "pigeon.ROUTER.chat".
 */
package me.ralnonix.pigeon.core.bus;

import static org.junit.jupiter.api.Assertions.*;

import me.ralnonix.pigeon.core.expression.SpringExpression;
import me.ralnonix.pigeon.core.message.Message;

import org.junit.jupiter.api.Test;

class MessageTopicParserTest {

    @Test
    void theTopicComesFromTheTemplate() {
        MessageTopicParser parser = new MessageTopicParser(
                new SpringExpression("pigeon.#{getDirection(true)}.#{header['commandType']}"));
        assertEquals("pigeon.ROUTER.chat", parser.parseMessageTopic(Message.ofRouter().setCommandType("chat")));
        // Without a direction the required getter throws, so parsing fails too.
        assertThrows(Exception.class, () -> parser.parseMessageTopic(Message.ofCommandType("chat")));
    }
}
