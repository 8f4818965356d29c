/*
 * Callback that receives a BaseBean on success, or an error code and message.
 */
package com.solvotec.mth.netswork;

import com.solvotec.mth.bendi.bean.BaseBean;

public interface RequestResultLocalCallBack {
    void onSucess(BaseBean entityObject);
    void onFailure(int errorCode,String errorContent);
}
