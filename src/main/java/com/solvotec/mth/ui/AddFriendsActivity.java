/*
 * Add-friend screen offering a search dialog and a scan screen; xUtils ViewUtils.inject binds the
 * two @OnClick handlers. A scan result is accepted only if it starts with a fixed prefix. The rest
 * is treated as a customer id and opens that user's detail screen.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solvotec.mth.R;
import com.solvotec.mth.dialog.AddFriendDialog;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddFriendsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_friends);
        // Must run after setContentView so the annotated view ids exist in the hierarchy.
        ViewUtils.inject(this);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        setTitle("添加好友");
    }

    @OnClick(R.id.ll_search)
    public void search(View v){
        AddFriendDialog Dialog = new AddFriendDialog(this);
        Dialog.show();
    }

    @OnClick(R.id.scan)
    public void scan(View v){
        Intent intent = new Intent(this,MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==RESULT_OK){//回调
            String result = data.getExtras().getString("result");
            // Example: "bdhubmth123" gives customerId "123". replaceAll strips every occurrence of
            // the prefix, not only the leading one.
            if(!result.startsWith("bdhubmth")){
                Toast.makeText(this, "信息不合法", Toast.LENGTH_SHORT).show();
            }else{
                String customerId = result.replaceAll("bdhubmth", "");
                OtherInfoDetailActivity.actionActivity(context, customerId, false, false);
            }
        }
    }
}
