/*
 * Holds one chat message's text, sender code and time string, set once in the constructor and read
 * by ChatItemAdapter.
 */
package com.weltatra.likeus.adapters;

public class ChatItemStructure {
    String content;
    String time;
    int sender;
    String userpic;



    public ChatItemStructure(String content, int sender, String time) {

        this.content = content;
        this.sender = sender;
        this.time = time;
    }

    public int getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
