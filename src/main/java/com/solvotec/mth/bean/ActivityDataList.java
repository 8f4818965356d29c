/*
 * Wraps either one ActivityDataBean in data or several in list, on top of EntityObject's status
 * fields; both stay null until set.
 */
package com.solvotec.mth.bean;

import java.io.Serializable;
import java.util.List;

public class ActivityDataList extends EntityObject implements Serializable {
    private ActivityDataBean data;
    private List<ActivityDataBean> list;

    public ActivityDataBean getData() {
        return data;
    }

    public void setData(ActivityDataBean data) {
        this.data = data;
    }

    public List<ActivityDataBean> getList() {
        return list;
    }

    public void setList(List<ActivityDataBean> list) {
        this.list = list;
    }
}
