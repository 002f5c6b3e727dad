package com.renrania.android.driverApp.models;

/**
 * The driver's conversation with the office (JSON: ConversationId, UserId). UserId is the
 * driver's own author id in that conversation: messages by that author are the driver's.
 */
public class ForDriver {
    public String conversationId;
    public String userId;
}
