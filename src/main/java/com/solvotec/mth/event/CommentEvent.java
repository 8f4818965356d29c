/*
 * A plain holder: the sender fills it through setters and receivers read it through getters.
 * Fields left unset keep type 0 and a null topicReplyL.
 */
package com.solvotec.mth.event;

import com.solvotec.mth.bean.TopicReplyL;

/**
 * Posted after a comment is sent or deleted on a detail screen, so the lists update the item.
 * type 0 = comment on the post, 1 = reply to a comment, 2 = deleted. position is the item in the
 * neighbour circle list; -1 (the default) means no item there.
 */
public class CommentEvent {
    private int type;
    private int position = -1;
    private String replyCount;
    /**
     * The reply object carried with the event; null unless set.
     */
    private TopicReplyL topicReplyL;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    public TopicReplyL getTopicReplyL() {
        return topicReplyL;
    }

    public void setTopicReplyL(TopicReplyL topicReplyL) {
        this.topicReplyL = topicReplyL;
    }
}
