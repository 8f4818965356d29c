/*
 * Callback that receives an EntityObject on success, or an error code and message.
 */
package com.solvotec.mth.netswork;

import com.solvotec.mth.bean.EntityObject;

public interface RequestResultCallBack {
    void onSucess(EntityObject entityObject);
    void onFailure(int errorCode,String errorContent);
}
