package com.ixdelin.mobile.module.support.models;

/**
 * One chat message. type: -1 a product offered for sending, 4 a file, 5/6 a product (shop/mall);
 * any other is text, a picture or a voice message as its fields say. me: sent by the member.
 */
public class Message {

    /**
     * No constructor or setters: fields get values only reflectively, by their names, so renaming
     * one changes what gets filled.
     */
    private String id;
    /**
     * -1 is a product offered for sending, not a sent message; 4 a file; 5 and 6 products. Any
     * other value shows as text, picture or voice by which of content, imageUrl and audioUrl is
     * set.
     */
    private int type;
    /**
     * True for the member's own messages, false for the agent's.
     */
    private boolean me;
    private String content;
    private long timestamp;
    private String avatar;
    private String imageUrl;
    private String audioUrl;
    private int audioTime;
    /**
     * fileUrl, filename and size go with type 4; coverIcon, title, price and mallId go with
     * products.
     */
    private String fileUrl;
    private String filename;
    private long size;
    private String coverIcon;
    private String title;
    private long price;
    private String mallId;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isMe() {
        return me;
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFilename() {
        return filename;
    }

    public long getSize() {
        return size;
    }

    public String getCoverIcon() {
        return coverIcon;
    }

    public String getTitle() {
        return title;
    }

    public long getPrice() {
        return price;
    }

    public String getMallId() {
        return mallId;
    }
}
