/*
 * Edits a group's icon, name, tags, summary and rules. The GroupDetails passed in as "details"
 * fill the screen. The name and tags are changed in child activities and come back through
 * onActivityResult. A new icon is taken with the camera or picked in ImageChoiceActivity, sent to
 * AppTools.startPhotoZoom, and the result arriving as request 20 is saved and uploaded right away.
 * The save button sends the text fields with groupUpdate, and its success closes the screen.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.GroupDetails;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.me.EditGroupNameActivity;
import com.solvotec.mth.ui.me.LabelActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MD5;

import java.io.File;
import java.util.ArrayList;

public class UpdateGroupActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener {
	private RelativeLayout rlHeader, rlGroupName, rlLabel;
	private ImageView ivHeader;
	private TextView tvGroupName, tvlabel;
	private Button save;
	private EditText group_summary,group_notice;
	private GroupDetails details;
	private ImageLoader imageLoader;
	/**
	 * Request codes are 1000 for the name, 1001 for tags and 1002 for the camera; the gallery uses
	 * 0 and the cropped image arrives as 20.
	 */
	private static final int GROUPNAME = 1000;
	private static final int GETTAG = GROUPNAME + 1;
	private static final int GETIMAGE =  GETTAG+1;
	private String groupTag;
	/**
	 * This is static so the camera target outlives a re-created activity, and it is also written
	 * to the instance state for when the static value is lost.
	 */
	private static File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved path is used only when the static field is empty, as it is in a fresh process.
		if (savedInstanceState != null && photoFile == null) {
			String savedPath = savedInstanceState.getString("photoFile");
			if (savedPath != null) {
				photoFile = new File(savedPath);
			}
		}
		setContentView(R.layout.activity_update_group);
		init();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("修改群资料");
	}

	private void init() {
		imageLoader = ImageLoader.getInstance();
		// details must be present, because init reads its fields without a null check.
		details = (GroupDetails) getIntent().getSerializableExtra("details");
		rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
		rlGroupName = (RelativeLayout) findViewById(R.id.rlGroupName);
		rlLabel = (RelativeLayout) findViewById(R.id.rlLabel);
		ivHeader = (ImageView) findViewById(R.id.ivHeader);
		tvGroupName = (TextView) findViewById(R.id.tvGroupName);
		tvlabel = (TextView) findViewById(R.id.tvlabel);
		group_summary = (EditText) findViewById(R.id.group_summary);
		group_notice = (EditText)findViewById(R.id.group_notice);
		save = (Button) findViewById(R.id.save);
		rlHeader.setOnClickListener(this);
		save.setOnClickListener(this);
		rlGroupName.setOnClickListener(this);
		rlLabel.setOnClickListener(this);
		imageLoader.displayImage(FileURLBuilder.getGroupIconUrl(details.groupId), ivHeader,
				ImageOptionFactory.createOption(4));
		tvGroupName.setText(details.groupName);
		tvlabel.setText(details.marks);
		group_summary.setText(details.summary);
		group_notice.setText(details.rules);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHeader:
			SelectImageDialog dialogimg = new SelectImageDialog(context,
					new SelectImageDialog.OnItemClickListener() {
						@Override
						public void onClick(SelectImageDialog dialog, int index) {
							if (index == 0) {// 拍摄
								dialog.dismiss();
								// A millisecond timestamp gives each capture its own file, and
								// EXTRA_OUTPUT makes the camera write the full image there.
								photoFile = new File(Constant.CACHE_DIR_IMAGE + "/"
										+ System.currentTimeMillis() + ".jpg");
								Intent intentCamera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intentCamera.putExtra(
										"orientation", 0);
								intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoFile));
								startActivityForResult(intentCamera, GETIMAGE);
							} else {// 相册
								Intent intent = new Intent();
								intent.setClass(context,
										ImageChoiceActivity.class);
								startActivityForResult(intent, 0);
								dialog.dismiss();
							}
						}
					});
			dialogimg.show();
			break;

		case R.id.rlLabel:
			Intent tag = new Intent();
			tag.setClass(this, LabelActivity.class);
			tag.putExtra("groupTAG", true);
			tag.putExtra("enter_type", 2);
			// The labels and name on screen, which may hold unsaved edits, are passed in so the
			// editors start from them.
			tag.putExtra("labels", tvlabel.getText().toString());
			startActivityForResult(tag, GETTAG);
			break;

		case R.id.rlGroupName:
			Intent intent = new Intent(this, EditGroupNameActivity.class);
			intent.putExtra("content", tvGroupName.getText().toString());
			startActivityForResult(intent, GROUPNAME);
			break;
		case R.id.save:
			String taggroup = tvlabel.getText().toString();
			// Summary and rules are trimmed, while name and labels are sent as displayed. The icon
			// is not part of this call, because it was already uploaded after cropping.
			mClient.groupUpdate(tvGroupName.getText().toString(),
					group_summary.getText().toString().trim().toString(),details.groupId, "0",
					taggroup, group_notice.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	protected void failure(int urlId, int state, int connectionId, Object data) {
		super.failure(urlId, state, connectionId, data);
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		// Only a successful groupUpdate shows the toast and closes the screen.
		if(urlId == R.string.groupUpdate){
			AlertUtils.toast(this, "群修改成功！");
			finish();
		}
	}

	@Override
	public void loadError(int urlId, int connectionId, Object data) {
		super.loadError(urlId, connectionId, data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so the views keep their values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GROUPNAME:
				String groupName = data.getStringExtra("content");
				tvGroupName.setText(groupName);
				break;
			case GETTAG:
				groupTag = data.getStringExtra("newTags");
				tvlabel.setText(groupTag);
				break;
			case 0:// 选择本地相册裁剪
				@SuppressWarnings("unchecked")
				ArrayList<AlbumItem> selectedImages =(ArrayList<AlbumItem>) data.getSerializableExtra("images");
				if (selectedImages != null && !selectedImages.isEmpty()) {
					Uri origUri = Uri.fromFile(new File(selectedImages.get(0).getFilePath()));
					AppTools.startPhotoZoom(this, origUri);
				}
				break;
			case GETIMAGE:
				// The camera's result intent is not read; the photo comes from photoFile, which is
				// why that path must survive re-creation.
				String path = "file://" + photoFile.getAbsolutePath();
				Uri uri = Uri.parse(path);
				AppTools.startPhotoZoom(this, uri);
				break;
			case 20:// 裁剪后的图片上传到服务器
				if (data != null) {
					final Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							// The file name is the MD5 of the group's icon URL, so each upload for
							// the same group overwrites one cache file.
							String fileName = MD5
									.getMD5(FileURLBuilder.getGroupIconUrl(details.groupId));
							final Bitmap photo = extras.getParcelable("data");
							final File file = new File(Constant.CACHE_DIR_IMAGE + "/"
									+ fileName);
							Log.i(TAG, "filePath:  " + file.getAbsolutePath());
							FileUtil.saveFile(file, photo);
							// The header image changes only after the upload succeeds, through
							// runOnUiThread so the view is updated on the main thread. The cache
							// for the icon URL is then cleared so later displays fetch the new
							// image. Progress and failure callbacks do nothing, so a failed upload
							// leaves the old icon shown.
							OssFileLoader.asyncUpload("oss-mth-2",
									"shume-prod-group-icon",
									details.groupId, file,
									new OssFileLoader.OssFileUploadListener() {

										@Override
										public void onUploadSuccess(
												String objectKey) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ivHeader.setImageBitmap(photo);
												}
											});
											ImageLoaderUtils.clearCache(FileURLBuilder.getGroupIconUrl(details.groupId));
										}

										@Override
										public void onUploadProgress(
												String objectKey,
												int byteCount, int totalSize) {
										}

										@Override
										public void onUploadFailure(
												String objectKey,
												OSSException ossException) {
										}
									});
						} catch (Exception e) {
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
