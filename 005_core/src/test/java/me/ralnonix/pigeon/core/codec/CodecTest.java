/*
 * Encodes messages to text with MessageToStringEncoder and decodes them with a decoder chosen by
 * command type, checking that header fields and bodies survive the round trip and that each
 * decoder keeps its body rule.
 */
package me.ralnonix.pigeon.core.codec;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import me.ralnonix.pigeon.core.codec.decoder.CustomizeBodyMessageDecoder;
import me.ralnonix.pigeon.core.codec.decoder.NoneMessageDecoder;
import me.ralnonix.pigeon.core.codec.decoder.StringBodyMessageDecoder;
import me.ralnonix.pigeon.core.message.Message;
import me.ralnonix.pigeon.core.message.MessageHeader;
import me.ralnonix.pigeon.core.message.RouteDirection;

import org.junit.jupiter.api.Test;

class CodecTest {

    record Point(int x, int y) {
    }

    private final MessageToStringEncoder encoder = new MessageToStringEncoder();
    /**
     * Command type "point" decodes the body as a Point, "error" drops it, and any other or missing
     * type falls back to keeping the body as text.
     */
    private final CompositeStringToMessageDecoder decoder = new CompositeStringToMessageDecoder(
            Map.of("point", new CustomizeBodyMessageDecoder(Point.class), "error", NoneMessageDecoder.INSTANCE),
            StringBodyMessageDecoder.INSTANCE);

    private Message<Object> roundTrip(Message<Object> message) {
        return decoder.decode(encoder.encode(message));
    }

    @Test
    void aMessageEncodedToTextDecodesToTheSameHeaderAndBody() {
        // The body holds a line break, which survives because the text is split only at the first
        // one, after the header; 1_700_000_000_000 is beyond int range, while 42 and 3 may come
        // back from JSON as Integer and must still read as 42L and 3.
        Message<Object> text = Message.ofRouter().setCommandType("chat").setId(42L)
                .setSenderConnectorId(3).setCreateTime(1_700_000_000_000L).setBody("line one\nline two");
        Message<Object> decodedText = roundTrip(text);
        assertEquals("line one\nline two", decodedText.getBody());
        assertEquals(RouteDirection.ROUTER, decodedText.getDirection(true));
        assertEquals(42L, decodedText.getId(true));
        assertEquals(3, decodedText.getSenderConnectorId(true));
        assertEquals(1_700_000_000_000L, decodedText.getCreateTime(true));

        Message<Object> point = Message.ofRouter().setCommandType("point").setBody(new Point(1, 2));
        assertEquals(new Point(1, 2), roundTrip(point).getBody());

        // With no body the encoder writes the header alone, with no line break, and decoding gives
        // a null body.
        Message<Object> noBody = Message.ofRouter().setCommandType("chat");
        assertNull(roundTrip(noBody).getBody());
    }

    @Test
    void decodersFollowTheirBodyRules() {
        String source = encoder.encode(Message.ofRouter().setCommandType("error").setBody("ignored"));
        assertNull(NoneMessageDecoder.INSTANCE.decode(source).getBody());
        assertNull(decoder.decode(source).getBody());
        assertEquals("ignored", StringBodyMessageDecoder.INSTANCE.decode(source).getBody());
        // An empty body text decodes to null under both the "error" decoder and the default one.
        assertNull(decoder.decodeBody(new MessageHeader().setCommandType("error"), ""));
        assertNull(decoder.decodeBody(new MessageHeader().setCommandType("chat"), ""));
        // A header without a command type uses the default decoder, so JSON body text stays a
        // String.
        assertEquals("{\"x\":1}", decoder.decodeBody(new MessageHeader(), "{\"x\":1}"));
        assertThrows(Exception.class, () -> decoder.decodeBody(new MessageHeader().setCommandType("point"), "not json"));
    }

    @Test
    void headerValuesArrivingAsTextReadBackTyped() {
        // Plain put stores text, as a header arriving over Kafka would carry it, and the typed
        // getters must still convert it.
        MessageHeader header = new MessageHeader();
        header.put("id", "42");
        header.put("direction", "CONNECTOR");
        header.put("senderConnectorId", "7");
        header.put("retryTimes", "0");
        assertEquals(42L, header.getId(true));
        assertEquals(RouteDirection.CONNECTOR, header.getDirection(true));
        assertEquals(7, header.getSenderConnectorId(true));
        assertFalse(header.isRetry());
    }
}
