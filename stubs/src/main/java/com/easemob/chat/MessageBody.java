/** Stand-in for MessageBody of the Easemob chat SDK (not served): the content of a message. */
package com.easemob.chat;

public abstract class MessageBody {
}
