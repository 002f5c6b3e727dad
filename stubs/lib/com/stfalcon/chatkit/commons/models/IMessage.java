// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the message model
// interface the chat list shows, only the members the app uses.
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

/**
 * A chat message: its id, text, author and creation time.
 */
public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
