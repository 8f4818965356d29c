/*
 * Lets the user edit a group name passed in the "content" extra and returns the edited text under
 * the same key with RESULT_OK, closing at once; leaving by back sets no result data.
 */
package com.solvotec.mth.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solvotec.mth.R;
import com.solvotec.mth.ui.base.BaseTitleActivity;

public class EditGroupNameActivity extends BaseTitleActivity {
	
	private Button btnSave;
	private EditText edtContent;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_group_name);
		initView();
		
	}

	/**
	 * 初始化UI界面相关控件
	 */
	private void initView() {
		btnSave = (Button)findViewById(R.id.btnSave);
		edtContent = (EditText)findViewById(R.id.edtContent);
		
		content = getIntent().getStringExtra("content");
		edtContent.setText(content);
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller only receives the text if it started this screen for a result; the
				// text is returned even when it is unchanged or empty.
				Intent data = new Intent(); 
		        data.putExtra("content", edtContent.getText().toString()); 
		        setResult(RESULT_OK, data); 
		        finish(); 
			}
		});
		
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("编辑群名称");
	}
	
}
