/*
 * Singleton that keeps the friends table in the "frend" database, version 4, in step with the
 * server. getFriendListFromNet and refreshFriendsList both send the friendList request through a
 * client that reports back here. On state 1, loadSuccess parses the JSON, clears the table and
 * gives each friend a sort letter. It then orders the friends by that letter, saves them, reloads
 * them from the database and posts the reloaded list on EventBus. The other methods look friends
 * up by id, by name fragment or by membership.
 */
package com.solvotec.mth.manager;

import android.text.TextUtils;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.bean.Friends;
import com.solvotec.mth.bean.FriendsList;
import com.solvotec.mth.manager.basemanager.DBManager;
import com.solvotec.mth.network.MthHttpClient;
import com.solvotec.mth.network.MthHttpResponseListener;
import com.solvotec.mth.utils.CharacterParser;
import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendManager extends DBManager<Friends> implements MthHttpResponseListener {
    private static FriendManager manager;
    protected static final String TAG = FriendManager.class.getSimpleName();
    /**
     * Responses to this client arrive at this object's loadSuccess and loadError.
     */
    private MthHttpClient mthHttpClient = new MthHttpClient(this);

    private Gson gson = new Gson();
    private CharacterParser characterParser;

    /**
     * @param dbName    数据库的名称
     * @param dbVersion 数据库的版本
     */
    private FriendManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
        characterParser = CharacterParser.getInstance();

    }

    public static FriendManager getInstance() {
        if (manager == null) {
            manager = new FriendManager("frend", 4);// 修改字段时更改版本号，否则不能保存数据
        }
        return manager;
    }

    /**
     * 从网络获取好友数据
     */
    public void getFriendListFromNet() {
        // This sends the same request as refreshFriendsList.
        mthHttpClient.friendList();
    }


    /**
     * 刷新好友列表
     */
    public void refreshFriendsList() {
        mthHttpClient.friendList();
    }

    /**
     * @param id 好友ID
     * @return
     */
    public Friends findFriendById(String id) {
        Friends friends = null;
        try {
            // Returns the first friend with a matching friendId, or null when there is none or on
            // a DbException.
            friends = db.findFirst(Selector.from(Friends.class).where(
                    "friendId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friends;
    }

    @Override
    public void loadStart() {

    }

    @Override
    public void loadSuccess(int urlId, int state, int connectionId, Object data) {
        // Any other state leaves the stored table untouched.
        if (state == 1) {
            FriendsList frendList = gson.fromJson(data.toString(),
                    FriendsList.class);
            try {
                // The JSON is parsed before this delete, so a parse exception is thrown before any
                // stored friends are removed.
                db.deleteAll(Friends.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
            System.out.println("从网络获取好友列表：" + data.toString());

            // A one-element list needs no sort, but its sort letter still has to be set here. For
            // example, if getSelling returns "zhangsan", the letter is "Z". getSelling must return
            // a non-empty string, or substring throws.
            if (frendList.friendList.size() == 1) {
                String pinyin = characterParser.getSelling(frendList.friendList.get(
                        0).getName());
                String sortString = pinyin.substring(0, 1)
                        .toUpperCase();
                frendList.friendList.get(0).setSortLetters(sortString);
            } else {
                // 根据a-z进行排序
                Collections.sort(
                        frendList.friendList, new Comparator<Friends>() {
                            @Override
                            public int compare(Friends lhs, Friends rhs) {
                                //汉字转化为拼音
                                String pinyinlhs = characterParser.getSelling(lhs
                                        .getName());
                                //获取拼音首字母
                                String sortStringlhs = pinyinlhs.substring(0, 1)
                                        .toUpperCase();
                                //汉字转化为拼音
                                String pinyinrhs = characterParser.getSelling(rhs
                                        .getName());
                                //获取拼音首字母
                                String sortStringrhs = pinyinrhs.substring(0, 1)
                                        .toUpperCase();
                                //设置拼音首字母
                                lhs.setSortLetters(sortStringlhs);
                                // Sort letters for lists of two or more are set only as a side
                                // effect of compare. Each element takes part in at least one
                                // comparison, so each one gets its letter. Only the first letter
                                // is compared, and Collections.sort is stable, so friends that
                                // share a letter keep the server's order.
                                rhs.setSortLetters(sortStringrhs);
                                //拼音顺序比较
                                return lhs.getSortLetters().compareTo(
                                        rhs.getSortLetters());
                            }

                        });
            }
            LOG.i(TAG, "网络获取的好友列表：" + frendList.friendList);
            // The table was cleared above, so after this save it holds exactly the new list.
            saveFriends(frendList.friendList);

        }
    }

    private void saveFriends(List<Friends> friendList) {
        saveAll(friendList);
        // The posted list is the one read back from the database, not the parsed one, so
        // subscribers see what was actually stored.
        List<Friends> friendListFromDB = findAllSerializable();
        EventBus.getDefault().post(friendListFromDB);

    }

    public static void saveAllFriends(List<Friends> friendList) {
        try {
            // Unlike loadSuccess, this drops the whole table before saving, and it posts no event.
            getInstance().db.dropTable(Friends.class);
            getInstance().db.saveAll(friendList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static List<Friends> getFriendListFromDB() {
        List<Friends> list = new ArrayList<Friends>();
        list = getInstance().findAllSerializable();
        return list;
    }

    /**
     * Connection errors are ignored, so no event is posted and the stored list stays as it was.
     */
    @Override
    public void loadError(int urlId, int connectionId, Object data) {

    }

    public List<Friends> query(String name) {
        List<Friends> list = null;
        try {
            // A row matches when either nickName or nickNameAlloc contains the text.
            list = db.findAll(Selector.from(Friends.class).where("nickName",
                    "like", "%" + name + "%").or("nickNameAlloc", "like",
                    "%" + name + "%"));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void destroy() {
        if (db != null) {
            db.close();
        }
        manager = null;
    }

    public boolean isMyFriend(String customerId) {
        // Each call reads the whole table and scans it in a straight line.
        List<Friends> friends = getFriendListFromDB();
        if(friends == null || friends.isEmpty()){
            return false;
        }

        for (Friends friend : friends) {
            // TextUtils.equals treats two nulls as equal, so a null customerId matches a friend
            // whose friendId is null.
            if(TextUtils.equals(friend.friendId, customerId)){
                return true;
            }
        }
        return false;
    }
}
