/*
 * Keeps a local "neighbours" database (version 2) of Friends in step with the server friend list.
 * On a state 1 reply, loadSuccess parses the JSON with Gson, deletes all stored Friends rows and
 * gives each friend a sort letter. It then saves the list and posts the reloaded rows on the
 * default EventBus. Lookups by id, by nickname substring and by membership read the stored table,
 * so they reflect the last successful fetch.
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

public class NeighboursManager extends DBManager<Friends> implements MthHttpResponseListener {

    protected static final String TAG = NeighboursManager.class.getSimpleName();
    private static NeighboursManager manager;
    private MthHttpClient mthHttpClient;
    private Gson gson;
    private CharacterParser characterParser;

    public static NeighboursManager getInstance() {
        if (manager == null) {
            manager = new NeighboursManager("neighbours", 2);
        }
        return manager;
    }

    private NeighboursManager(String dbName, int dbVersion) {
        super(dbName, dbVersion);
        // The client reports to this object, so replies to friendList arrive in the load callbacks
        // below.
        mthHttpClient = new MthHttpClient(this);
        gson = new Gson();
        characterParser = CharacterParser.getInstance();
    }

    public void getFriendListFromNet() {
        mthHttpClient.friendList();
    }

    /**
     * 作用: 刷新好友列表
     */
    public void refreshFriendsList() {
        // Sends the same request as getFriendListFromNet.
        mthHttpClient.friendList();
    }

    public Friends findFriendById(String id) {

        Friends res = null;
        try {
            // Returns the first row whose friendId equals id, or null when nothing matches or the
            // query fails.
            res = db.findFirst(Selector.from(Friends.class).where("friendId", "=", id));
        } catch (DbException e) {
            e.printStackTrace();

        }
        return res;
    }

    @Override
    public void loadStart() {

    }

    @Override
    public void loadSuccess(int urlId, int state, int connectionId, Object data) {
        // Only state 1 replaces the table, so other states keep the old friends. If the delete
        // fails, it is printed and the new rows are still saved.
        if (state == 1) {
            FriendsList frendList = gson.fromJson(data.toString(), FriendsList.class);
            try {
                db.deleteAll(Friends.class);
            } catch (DbException e) {
                e.printStackTrace();
            }

            // 排序
            System.out.println("从网络获取好友列表：" + data.toString());
            // A one-element list never reaches a comparator, so its letter is set here. An empty
            // list goes to the sort branch, and nothing is set.
            if (frendList.friendList.size() == 1) {
                String pinyin = characterParser.getSelling(frendList.friendList.get(0).getName());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                frendList.friendList.get(0).setSortLetters(sortString);
            } else {

                // Sort letters are set as a side effect of each comparison, from the first
                // character of the getSelling result, upper-cased. Pinyin strings starting with
                // "b" and "B" both compare as "B". Collections.sort is stable, so such friends
                // keep their server order.
                Collections.sort(frendList.friendList, new Comparator<Friends>() {
                    @Override
                    public int compare(Friends lhs, Friends rhs) {
                        //首先根据汉字转拼音根据拼音进行排序
                        String lhsPinyin = characterParser.getSelling(lhs.getName());
                        String lhsLetter = lhsPinyin.substring(0, 1).toUpperCase();
                        lhs.setSortLetters(lhsLetter);

                        String rhsPinyin = characterParser.getSelling(rhs.getName());
                        String rhsLetter = rhsPinyin.substring(0, 1).toUpperCase();
                        rhs.setSortLetters(rhsLetter);
                        return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                    }
                });
            }

            LOG.i(TAG, "网络获取的好友列表：" + frendList.friendList);
            saveFriends(frendList.friendList);
        }
    }

    private void saveFriends(List<Friends> friendList) {
        saveAll(friendList);
        // Rows are re-read after saving, so EventBus subscribers receive what is stored rather
        // than the parsed list.
        List<Friends> res = findAllSerializable();
        //发布事件，更新好友列表
        EventBus.getDefault().post(res);
    }

    public static List<Friends> getFriendListFromDB() {
        List<Friends> res = new ArrayList<Friends>();
        // The empty ArrayList is replaced by the query result.
        res = NeighboursManager.getInstance().findAllSerializable();
        return res;
    }

    public static void saveAllFriends(List<Friends> groupList){
        try {
            // Replaces stored friends by dropping the whole table, rather than deleting rows,
            // before saving the given list.
            NeighboursManager.getInstance().db.dropTable(Friends.class);
            NeighboursManager.getInstance().db.saveAll(groupList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        // 请求错误
    }

    public List<Friends> query(String name) {
        List<Friends> list = null;
        try {
            // Matches any friend whose nickName contains name.
            list = db.findAll(Selector.from(Friends.class).where("nickName", "like", "%" + name + "%"));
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
        List<Friends> allFriends = getFriendListFromDB();
        if (allFriends != null && !allFriends.isEmpty()) {
            for (Friends friend : allFriends) {
                // TextUtils.equals treats two nulls as equal, so a friend with a null friendId
                // matches a null customerId.
                if (TextUtils.equals(friend.friendId, customerId)) {
                    return true;
                }
            }

        }
        return false;
    }
}
