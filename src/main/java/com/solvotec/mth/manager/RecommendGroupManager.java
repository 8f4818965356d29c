/*
 * Fetches the first page of recommended groups over HTTP and hands the parsed list to a registered
 * listener. getRecommendGroups sends the request through the inherited client. The reply arrives
 * in success, which parses the JSON text into a RecommendGroupList, keeps its searchList in
 * recommendGroups and then notifies the listener. Failures and load errors only reach the base
 * class, so the listener hears nothing about them.
 */
package com.solvotec.mth.manager;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.bean.RecommendGroupList;

import java.util.ArrayList;
import java.util.List;

public class RecommendGroupManager extends BaseHttpManager {
    public static final String TAG = RecommendGroupManager.class.getSimpleName();

    private OnRecommendGroupListGetComlepteListener listener;
    
    /**
     * Starts as an empty list before the first reply and is replaced wholesale by each successful
     * reply.
     */
    List<RecommendGroup> recommendGroups=new ArrayList<RecommendGroup>();


    /**
     * Always asks for page 1 with 10 items; the result arrives later through success and is not
     * returned here.
     */
    public void getRecommendGroups() {
        String pageIndex = "1";
        String pageSize = "10";
       mClient.getRecommendGroups(String.valueOf(pageIndex), pageSize, "0", "");
    }

    @Override
    protected void success(int urlId,final int state, int connectionId, Object data) {
        super.success(urlId,state, connectionId, data);
        setUpDatas(data.toString());

    }

    @Override
    protected void failure(int urlId,int state, int connectionId, Object data) {

        super.failure(urlId,state, connectionId, data);
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        super.loadError(urlId, connectionId, data);
    }


    public interface OnRecommendGroupListGetComlepteListener{
        void onRecommendGroupListGetComlepte(List<RecommendGroup> recommendGroups);

    }

    public void setOnRecommendGroupListGetComlepteListener(OnRecommendGroupListGetComlepteListener listener){
        this.listener=listener;

    }

    private void setUpDatas(String josnStr) {
        RecommendGroupList list = RecommendGroupList.createFromJson(josnStr);
        recommendGroups=list.searchList;
        LOG.i(TAG, "RecommendGroupList:" + list);
          // Without a listener, the parsed list is only kept in recommendGroups.
          if (listener!=null){
              listener.onRecommendGroupListGetComlepte(recommendGroups);
          }
    }
}
