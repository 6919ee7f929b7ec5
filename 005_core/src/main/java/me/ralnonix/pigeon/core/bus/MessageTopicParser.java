package me.ralnonix.pigeon.core.bus;

import me.ralnonix.pigeon.core.expression.StringExpression;
import me.ralnonix.pigeon.core.message.Message;

/**
 * Gives the topic of a message by evaluating an expression against it, for example
 * {@code new MessageTopicParser(new SpringExpression("pigeon.#{getCommandType(true)}"))}.
 */
public class MessageTopicParser {

    private final StringExpression topicExpression;

    public MessageTopicParser(StringExpression topicExpression) {
        this.topicExpression = topicExpression;
    }

    /**
     * With "pigeon.#{getCommandType(true)}" and command type "chat" this gives "pigeon.chat". In
     * the RabbitMQ tests a message without a command type fails to publish.
     */
    public String parseMessageTopic(Message message) {
        return topicExpression.parse(message);
    }
}
