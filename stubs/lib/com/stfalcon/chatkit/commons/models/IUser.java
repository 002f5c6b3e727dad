// Stand-in for ChatKit (com.stfalcon.chatkit, not served from Maven Central): the author of a
// message, only the members the app uses.
package com.stfalcon.chatkit.commons.models;

/**
 * A message author. The list adapter compares getId() with its sender id to tell outgoing
 * messages from incoming ones.
 */
public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
