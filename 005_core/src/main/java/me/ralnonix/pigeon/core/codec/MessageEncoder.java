package me.ralnonix.pigeon.core.codec;

import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;

/**
 * Counterpart of MessageDecoder. It turns a Message into a target form, and header and body can
 * also be encoded on their own.
 */
public interface MessageEncoder<TMessageBody, TTarget, TTargetHeader, TTargetBody> {

    /**
     * Produces the target form of the header alone, without the body.
     */
    TTargetHeader encodeHeader(MessageHeader messageHeader);

    /**
     * encode {@link Message} to target message , like String(JSON File) or byte array.
     *
     * @param message 待编码消息
     * @return 编码后的原生消息
     * @throws NullPointerException if message is null.
     */
    TTarget encode(Message<TMessageBody> message);

    /**
     * 序列化消息体
     * encode message body
     *
     * @param body 消息体
     * @return 编码后的消息体
     */
    TTargetBody encodeBody(TMessageBody body);
}
