/*
 * First step of creating a group: the user types a name and a summary, and "下一步" hands them to
 * LabelActivity. The group type is read from the Intent before the base onCreate and only chooses
 * the placeholder image. Views are injected by xUtils right after setContentView, so init must run
 * after ViewUtils.inject or the fields are still null. The screen finishes when a
 * CloseCreateGroupNameActivity event is delivered to onEventMainThread.
 */
package com.solvotec.mth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvotec.mth.R;
import com.solvotec.mth.event.CloseCreateGroupNameActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CreateGroupNameActivity extends BaseTitleLoadingActivity {

    @ViewInject(R.id.group_name)
    private EditText groupName;

    @ViewInject(R.id.group_summary)
    private EditText group_summary;
    
    @ViewInject(R.id.ivGroupDefalt)
    private ImageView ivGroupDefalt;

    private String name;
    private String summary = "";
    
    /**
     * Holds one of the three constants below; types 0 and 1 show the same ordinary image, and 2
     * shows the business image.
     */
    private int groupType = 0;// 0普通社区，1 MTH社区，2商业社区
    private static final String GROUP_TYPE = "group_type";
    
    public static final int GERNAL_GROUP = 0;
    public static final int MTH_GROUP = 1;
    public static final int COMMERCIAL_GROUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	initDatas();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_groupname);
        ViewUtils.inject(this);
        init();
    }
    
    private void initDatas() {
    	// An Intent without the extra gives GERNAL_GROUP; actionActivity is what writes it.
    	groupType = getIntent().getIntExtra(GROUP_TYPE, GERNAL_GROUP);
    }

    /** LabelActivity posts this once the group is submitted. */
    public void onEventMainThread(CloseCreateGroupNameActivity event) {
        finish();
    }

    /**
     * Builds the Intent with the type under GROUP_TYPE, so callers need not know the key.
     */
    public static void actionActivity(Context context,int groupTye) {
        Intent intent = new Intent(context, CreateGroupNameActivity.class);
        intent.putExtra(GROUP_TYPE, groupTye);
        context.startActivity(intent);
    }

    private void init() {
        setTitle("填写群名称");
        setRightText1("下一步");
        setRightText1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed on each tap, so a name of only spaces becomes empty and
                // fails the first check.
                name = groupName.getText().toString().trim();
                summary = group_summary.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    AlertUtils.toast(CreateGroupNameActivity.this, "请填写帮名称");
                    return;

                } else if (name.trim().length() > 30) {
                    AlertUtils.toast(CreateGroupNameActivity.this, "帮名称不能超过30个字符");
                    return;
                }

                Intent intent = new Intent(context, LabelActivity.class);
                intent.putExtra("enter_type", 2);
                intent.putExtra("createGroup", true);
                intent.putExtra("groupname", name);
                intent.putExtra("groupsummary", summary);
                intent.putExtra("group_type", "1");

                startActivity(intent);
            }
        });
        
        // A type outside 0 to 2 matches no case and leaves whatever image the layout sets.
        switch (groupType) {
        case GERNAL_GROUP:
        	ivGroupDefalt.setImageResource(R.drawable.community_ordinary_map);
        	break;
        case MTH_GROUP:
        	ivGroupDefalt.setImageResource(R.drawable.community_ordinary_map);
        	break;
        case COMMERCIAL_GROUP:
        	ivGroupDefalt.setImageResource(R.drawable.community_business_map);
        	break;
        }
        
    }

}
