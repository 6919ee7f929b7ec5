package me.ralnonix.pigeon.core.codec;

import java.util.Objects;

/**
 * The text form of a message: the header text (JSON, on one line), then a line break, then the
 * body text. A text without a line break is a header alone, and its body is null.
 */
public class StringMessageBag implements SourceMessageBag<String, String, String> {

    static final String SEPARATOR = "\n";

    private String header;
    private String body;

    /**
     * Splits the text at its first line break; the body keeps any later line breaks.
     */
    public StringMessageBag(String source) {
        // Only the first break counts: "{...}\nline one\nline two" gives the body "line one\nline
        // two".
        int separatorIndex = source.indexOf(SEPARATOR);
        if (separatorIndex < 0) {
            this.header = source;
            return;
        }
        this.header = source.substring(0, separatorIndex);
        // A text that ends right after the break gives an empty body, not a null one.
        this.body = source.substring(separatorIndex + SEPARATOR.length());
    }

    public StringMessageBag(String header, String body) {
        this.header = header;
        this.body = body;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toSource() {
        // With no break written, the text reads back with a null body, not "".
        if (Objects.isNull(body)) {
            return header;
        }
        return header + SEPARATOR + body;
    }
}
