package com.renrania.android.driverApp.models;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A chat message (JSON: Id, Text, CreatedAt, User {Id, Name}, ConversationId). A message made on
 * the phone has an id containing "temp" until the server's copy replaces it; an id containing
 * "error" marks a message that could not be sent.
 */
public class Message implements IMessage {

    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private String id;
    private String text;
    /**
     * Local date and time, "yyyy-MM-dd'T'HH:mm:ss" (a fraction or zone after it is ignored).
     */
    private String createdAt;
    private Author user;
    private String conversationId;

    public Message(String id, String text, Author user, String conversationId) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.conversationId = conversationId;
        this.createdAt = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        if (createdAt == null || createdAt.length() < 19) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(createdAt.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The author of a message: the driver or someone at the office.
     */
    public static class Author implements IUser {
        private String id;
        private String name;

        public Author(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return null;
        }
    }
}
