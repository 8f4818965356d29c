/*
 * Form for adding a community. The user types a name and taps the address field to pick a location
 * in CommunityMapActivity, and the result Intent is kept. add(View) checks the name, then the
 * stored result, then the address text, in that order, then returns the map's Intent with the name
 * added as this activity's result.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;

public class AddCommunityActivity extends BaseTitleActivity {

    private EditText communityName;
    private TextView address;
    private Intent data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_community);
        bindMyViews();
    }

    private void bindMyViews() {
        communityName = (EditText)findViewById(R.id.edt_communityName);
        address = (TextView)findViewById(R.id.address);

        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CommunityMapActivity.class);
                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    public void add(View v) {
        if(TextUtils.isEmpty(communityName.getText().toString())){
            AlertUtils.toast(context, "请输入小区名");
        }else if(data == null){
            AlertUtils.toast(context, "请选择小区位置");
        }else if(TextUtils.isEmpty(address.getText().toString())){
            AlertUtils.toast(context, "请选择小区位置");
        }else{
            // The caller gets the map's extras plus "name" in one Intent.
            data.putExtra("name", communityName.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        }

    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();

        //设置标题
        setTitle("添加小区");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==RESULT_OK){//回调
            // A cancelled pick does not enter this branch, so an earlier result stays in place.
            this.data = data;
            address.setText(data.getStringExtra("address"));
        }
    }
}
