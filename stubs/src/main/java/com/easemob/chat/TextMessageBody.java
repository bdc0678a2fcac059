/** Stand-in for TextMessageBody of the Easemob chat SDK (not served): the text of a text message. */
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
