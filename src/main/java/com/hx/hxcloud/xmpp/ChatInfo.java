package com.hx.hxcloud.xmpp;

/**
 * One row of a chat: who sent it, what it says, and on which side it is shown.
 */
public class ChatInfo {

    /**
     * The side a row is shown on: Left for others' messages, Right for one's own, Middle for a
     * divider.
     */
    public enum Direction {
        Left, Right, Middle
    }

    /**
     * The content type of a message as the server numbers it: 0 is a divider, 1 a text message.
     */
    public enum ChatType {
        Divider(0), Message(1);

        private final int code;

        ChatType(int code) {
            this.code = code;
        }

        /**
         * The type with the given number; numbers with no type of their own are text messages.
         */
        public static ChatType from(int code) {
            for (ChatType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return Message;
        }
    }

    public String userId;
    public String sender;
    public String msgId;
    /**
     * 1 while a sent message waits for the server's reply, 2 once it has been acknowledged.
     */
    public int msgState;

    private String username;
    private String headIconUrl;
    private String messageInfo;
    private String time;
    private Integer soundSize;
    private ChatType type;
    private Direction direction;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSoundSize(Integer soundSize) {
        this.soundSize = soundSize;
    }

    public ChatType getType() {
        return type;
    }

    public void setType(ChatType type) {
        this.type = type;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
