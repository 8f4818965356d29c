/*
 * Wraps the "message" database (version 3) that stores Message rows, through the inherited db
 * handle. Queries page through conversations by message type, participant and createTime, and
 * search content by substring. Other methods update or delete rows matched on id columns. Each
 * DbException is printed and turns into a null list or a no-op. destroy closes the database and
 * drops the singleton, so the next getInstance opens it again.
 */
package com.solvotec.mth.manager;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.aidl.Message;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.natty.model.SocketPacket;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class MessageManager extends DBManager<Message> {
    protected static final String TAG = "MessageManager";
    private static MessageManager manager;

    public static MessageManager getInstance() {
        if (manager == null) {
            manager = new MessageManager("message", 3);
        }
        return manager;
    }

    /**
     * Rows per page, where page i starts at offset pageSize*i. Page 0 covers rows 0–19 and page 2
     * covers rows 40–59. The field is public, so changing it moves later page boundaries.
     */
    public int pageSize = 20;

    private MessageManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
    }

    /**
     * 作用: 获取与个人聊天记录
     */
    public List<Message> getFriendMessageRecord(String tag, int i) {
        // Matches Type_1 rows where tag is either the receiver or the sender, which returns both
        // directions of one exchange. The or is grouped inside the and through WhereBuilder.
        List<Message> messageList = null;
        try {
            // This selector is only logged. The executed query is built again below.
            Selector sel = Selector.from(Message.class)
                    .where("type", "=", SocketPacket.MessageTypeEnum.Type_1.getNumber())
                    .and(WhereBuilder.b("receiver", "=", tag).or("sender", "=", tag))
                    .orderBy("createTime", true)
                    .offset(pageSize * i)
                    .limit(pageSize);
            LOG.i("MessageManager", "好友的聊天记录sql: " + sel.toString());
            System.out.println("与好友的聊天记录的SQL语句：" + sel.toString());
            messageList = db.findAll(
                    Selector.from(Message.class)
                            .where("type", "=", SocketPacket.MessageTypeEnum.Type_1.getNumber())
                            .and(WhereBuilder.b("receiver", "=", tag).or("sender", "=", tag))
                            .orderBy("createTime", true)
                            .offset(pageSize * i)
                            .limit(pageSize)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    /**
     * 作用: 获取群聊记录
     */
    public List<Message> getGroupMessageRecord(String tag, int i) {
        // Type_2 rows whose receiver is tag, paged by pageSize in the same way as the friend
        // records.
        List<Message> messageList = null;
        try {
            // This string is only printed. The query passed to findAll is built separately below.
            String sql = Selector.from(Message.class)
                    .where("receiver", "=", tag)
                    .and("type", "=", SocketPacket.MessageTypeEnum.Type_2.getNumber())
                    .orderBy("id", true)
                    .offset(pageSize * i)
                    .limit(pageSize).toString();
            System.out.println("查询帮的聊天记录sql:" + sql);
            messageList = db.findAll(
                    Selector.from(Message.class)
                            .where("receiver", "=", tag)
                            .and("type", "=", SocketPacket.MessageTypeEnum.Type_2.getNumber())
                            .orderBy("createTime", true)
                            .offset(pageSize * i)
                            .limit(pageSize)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public List<Message> getGroupMessageRecord_TAG(String tag) {
        List<Message> messageList = null;
        try {
            String sql = Selector.from(Message.class)
                    .where("type", "=", SocketPacket.MessageTypeEnum.Type_2.getNumber())
                    .orderBy("id", true)
                    .limit(pageSize).toString();
            System.out.println("查询帮的聊天记录sql:" + sql);
            // Wraps tag in % for a LIKE match, so "abc" finds any content containing it. Only the
            // first pageSize matches are returned, with no offset.
            messageList = db.findAll(
                    Selector.from(Message.class)
                            .where("content", "like", "%" + tag + "%")
                            .and("type", "=", SocketPacket.MessageTypeEnum.Type_2.getNumber())
                            .orderBy("createTime", true)
                            .limit(pageSize)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public List<Message> getFriendMessageRecord_TAG(String tag) {
        List<Message> messageList = null;
        try {
            // Same substring search over Type_1 rows, but without a limit, so every match is
            // returned.
            messageList = db.findAll(
                    Selector.from(Message.class)
                            .where("content", "like", "%" + tag + "%")
                            .and("type", "=", SocketPacket.MessageTypeEnum.Type_1.getNumber())
                            .orderBy("createTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public void updateMessage(String dataId, String messageId) {
        try {
            Message me = new Message();
            me.serverMsgId = dataId;
            // The new Message only carries the value. Only the serverMsgId column is written, on
            // every row with the given messageId.
            db.update(me, WhereBuilder.b("messageId", "=", messageId), "serverMsgId");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The mention column is set to empty on rows whose mention list contains the given id.
     */
    public void updateAll(String mention) {
        try {
            Message me = new Message();
            me.mention = "";
            // Because this is a substring match, the id "12" also clears rows whose mention text
            // contains "123".
            db.update(me, WhereBuilder.b("mention", "like", "%" + mention + "%"), "mention");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessage(String serverMsgId) {
        try {
            // Removes every row carrying that serverMsgId.
            db.delete(Message.class, WhereBuilder.b("serverMsgId", "=", serverMsgId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteMessageAndContent(String content) {
        try {
            // The argument is compared against the messageId column.
            db.delete(Message.class, WhereBuilder.b("messageId", "=", content));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Message> getAllMessage() {
        List<Message> messageList = null;
        try {
            messageList = db.findAll(Message.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public List<Message> getAllNoReadMessage() {
        List<Message> messageList = null;
        try {
            // Under SQL comparison rules, a row whose status is NULL does not satisfy != and is
            // left out.
            messageList = db.findAll(Selector.from(Message.class).
                    where("status", "!=", "2"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    @Override
    public void destroy() {
        if (db != null) {
            db.close();
        }
        // Clearing the static field makes the next getInstance open a fresh handle.
        manager = null;
    }

}
