/*
 * Shows the signed-in user's community and lets them replace its picture. onCreate reads the
 * cached user, binds the views and asks mClient for the community; success() parses the JSON reply
 * and fills the name, counts and a member-avatar grid. Tapping the picture offers camera or
 * gallery, and both results go to AppTools.startPhotoZoom53. Request code 20 then reads the image
 * at imageUri, shows it, saves a PNG copy and uploads it under the customer's id. photoFile,
 * imageFile and imageUri carry the image between these steps and are saved with the instance
 * state.
 */
package com.solvotec.mth.ui.me;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.CommunityInfo;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.CircleHeaderImageview;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.dialog.SelectImageDialog.OnItemClickListener;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.ui.chat.OtherInfoDetailActivity;
import com.solvotec.mth.utils.AppTools;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.ImageLoaderUtils;
import com.solvotec.mth.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCommunityActivity extends BaseTitleLoadingActivity implements OnClickListener{

	public static final String TAG = MyCommunityActivity.class.getSimpleName();
	
	/**
	 * Request code for the camera capture; onActivityResult matches on it to pick the camera
	 * branch, while the gallery picker uses 0.
	 */
	protected static final int GET_PTOHO = 100;

	private WebImageView ivCommunity;

	private TextView tvCommunityName;

	private TextView tvMemberNum;

	private TextView tvTotalTopic;

	private ImagesGridView gvImages;

	private RelativeLayout rlHotCommunity;

	/**
	 * Backing list for MyAdapter: the grid shows exactly these ids, and a null entry is drawn as
	 * the "more" icon.
	 */
	private List<String> customerIds = new ArrayList<String>();
	
	private MyAdapter adapter;

	private CommunityInfo ci;

	/**
	 * Target file the camera writes to; it must survive recreation so the GET_PTOHO branch can
	 * build a Uri from it.
	 */
	private File photoFile;

	private File imageFile;

	/**
	 * Output Uri handed to AppTools.startPhotoZoom53 and read back by the request 20 branch, so it
	 * is kept across recreation.
	 */
	private Uri imageUri;

	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// userInfo is loaded before anything else, because setUpCommunityInfo and the upload path
		// later dereference it without a null check.
		getDatas();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_community);
		bindMyViews();
		// Fires the request whose reply arrives in success(); views must already be bound because
		// setUpCommunityInfo writes to them.
		getMyCommunityInfo();
	}

	private void getDatas() {
		userInfo = UserInfoManager.getUserInfo();
	}

	private void bindMyViews() {
		ivCommunity = (WebImageView) findViewById(R.id.ivCommunity);
		ivCommunity.setOnClickListener(this);
		tvCommunityName = (TextView) findViewById(R.id.tvCommunityName);
		tvMemberNum = (TextView) findViewById(R.id.tvMemberNum);
		tvTotalTopic = (TextView) findViewById(R.id.tvTotalTopic);
		adapter = new MyAdapter(this,customerIds);
		gvImages = (ImagesGridView) findViewById(R.id.gvImages);
		gvImages.setAdapter(adapter);
		rlHotCommunity = (RelativeLayout) findViewById(R.id.rlHotCommunity);
		rlHotCommunity.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCommunity://点击小区图片
			SelectImageDialog selectImageDialog = new SelectImageDialog(context, new OnItemClickListener() {
				@Override
				public void onClick(SelectImageDialog dialog, int position) {
					// Position 0 is the camera; any other position opens the in-app gallery
					// picker.
					if (position == 0) {
						dialog.dismiss();
						// The file name comes from the current time in milliseconds, so repeated
						// captures do not overwrite one another.
						photoFile = new File(Constant.CACHE_DIR_IMAGE
								+ "/" + System.currentTimeMillis()
								+ ".jpg");
						Intent intentCamera = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intentCamera.putExtra("orientation", 0);
						// EXTRA_OUTPUT makes the camera write the full image into photoFile
						// instead of returning a thumbnail, so the result intent carries no image
						// data.
						intentCamera.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoFile));
						startActivityForResult(intentCamera,
								GET_PTOHO);
					} else {
						Intent intent = new Intent();
						intent.setClass(context,
								ImageChoiceActivity.class);
						// KEY_MAX_COUNT of 1 limits the picker to a single image, which the
						// request 0 branch reads from the "image" extra.
						intent.putExtra(
								ImageChoiceActivity.KEY_MAX_COUNT,
								1);
						intent.putExtra(
								ImageChoiceActivity.SHOW_TYPE,
								ImageChoiceActivity.SHOW_TYPE_NO_DRAW);
						intent.putExtra(
								ImageChoiceActivity.TITLE,
								"图片选择");
						startActivityForResult(intent, 0);
						dialog.dismiss();
					}
				}
			});
			selectImageDialog.show();
			break;
		case R.id.rlHotCommunity:
			goHotCommunity();
			break;
		default:
			break;
		}
		
	}

	private void goHotCommunity() {
		Intent intent = new Intent();
		intent.setClass(MyCommunityActivity.this, HotCommunityActivity.class);
		startActivity(intent);
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle("我的小区");
	}

	private void getMyCommunityInfo() {
		mClient.getMyCommunityInfo();
	}

	@Override
	protected void success(int urlId, int state, int connectionId, Object data) {
		super.success(urlId, state,connectionId, data);
		// Every success reply is treated as the community JSON. The cast assumes the base class
		// delivers a JSONObject.
		JSONObject json = (JSONObject) data;
		setUpCommunityInfo(json);
	}

	private void setUpCommunityInfo(JSONObject json) {
		ci = CommunityInfo.createFromJson(json.toString());
		LOG.i(TAG, "CommunityInfo: "+ci);
		List<String> datas = ci.getList();
		// The picture is looked up by the user's customer id rather than a community id, matching
		// the upload path used in onActivityResult.
		ivCommunity.loadCommunityImage(userInfo.getCustomerId());
		tvCommunityName.setText(ci.getCommunityName());
		tvTotalTopic.setText(Html.fromHtml("共"+ci.getActivityCount()+"个话题"));
		tvMemberNum.setText(Html.fromHtml("小区成员&nbsp;&nbsp;"+ci.getCount()+"人"));
		// The ids are appended, not replaced, and setUpMemberIcon then trims this same list in
		// place.
		customerIds.addAll(datas);
		LOG.i(TAG, "customerIds: "+ customerIds);
		setUpMemberIcon(customerIds);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each field is stored only when set, and onRestoreInstanceState skips missing keys. A
		// capture or crop begun before the activity was recreated still finds its files this way.
		if (photoFile != null) {
			outState.putString("photoFile", photoFile.getAbsolutePath());
		}
		if (imageUri != null) {
			outState.putParcelable("imageUri", imageUri);
		}
		if (imageFile != null) {
			outState.putString("imageFile", imageFile.getAbsolutePath());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String photoFilePath = savedInstanceState.getString("photoFile");
		Uri uri = (Uri) savedInstanceState.getParcelable("imageUri");
		if (uri != null) {
			imageUri = uri;
		}
		String imageFilePath = savedInstanceState.getString("imageFile");
		if (!TextUtils.isEmpty(photoFilePath)) {
			photoFile = new File(photoFilePath);
		}
		if (!TextUtils.isEmpty(imageFilePath)) {
			imageFile = new File(imageFilePath);
		}
	}
	
	private void setUpMemberIcon(List<String> datas) {
		if (!datas.isEmpty()) {
			// Worked example: 7 ids drop to 6, 5, 4, then a null is added, giving 5 cells. Exactly
			// 5 ids are shown unchanged, with no "more" cell.
			if (customerIds.size() > 5) {
				// keep four members and a trailing null entry for the "more" icon
				do {
					customerIds.remove(customerIds.size()-1);
				}while(customerIds.size() >= 5);
				customerIds.add(null);
			}
			// Called only when data arrived, so an empty member list leaves the grid untouched.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			if (requestCode == 0) {
				// The gallery image is not edited in place: a new UUID-named file in the cache
				// directory becomes the zoom output, and the original path only feeds the input
				// Uri.
				imageFile = new File(Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID() + ".jpg");
				imageUri = Uri.fromFile(imageFile);
				String imagePath = data.getStringExtra("image");
				Uri origUri = Uri.fromFile(new File(imagePath));
				AppTools.startPhotoZoom53(this, origUri, imageUri);
			} else if (requestCode == GET_PTOHO) {
				imageUri = Uri.fromFile(photoFile);
				// The camera file is both input and output here, so the edited image overwrites
				// the capture.
				AppTools.startPhotoZoom53(this, imageUri, imageUri);
			} else if (requestCode == 20) {
				try {
					ContentResolver resolver = getContentResolver();
					Uri originalUri = imageUri;
					// imageUri is the shared output Uri set by either earlier branch. If the
					// activity was recreated, onRestoreInstanceState must have refilled it first.
					Bitmap bm = MediaStore.Images.Media.getBitmap(resolver,originalUri);
					ivCommunity.setImageBitmap(bm);
					String filePath = FileUtil.getRealFilePath(this,originalUri);
					// The upload uses a rescaled copy from BitmapUtil.getimage, not the full
					// bitmap shown on screen.
					Bitmap thumbnailBitmap = BitmapUtil.getimage(filePath, null, null, 2.0f);
					String imageName = StringUtils.getUUID();
					File file = new File(Constant.CACHE_DIR_IMAGE+ "/"+ imageName);
					// PNG is lossless, so the quality argument of 100 has no effect. The file name
					// has no extension.
					thumbnailBitmap.compress(CompressFormat.PNG,100, new FileOutputStream(file));
					// The object key is the customer id, so each upload replaces that user's
					// previous community picture.
					OssFileLoader.asyncUpload("oss-mth-2","shume-prod-user-icon", "personal-community-pictures/"+ userInfo.getCustomerId(), file, null);
					// The cached entry for the community image URI is cleared so the next load
					// fetches the uploaded picture instead of the old one.
					ImageLoaderUtils.clearCache(FileURLBuilder.getCommunityImageURI(UserInfoManager.getUserInfo().getCustomerId()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
		}
	}
	
	
	class MyAdapter extends ArrayAdapter<String>{

		public MyAdapter(Context context, List<String> objects) {
			// Resource id 0 is passed because getView inflates list_item_circleimage itself and
			// never uses ArrayAdapter's default view.
			super(context, 0, objects);
			LOG.i(TAG, "objects: " + objects);
		}
		
		private class ViewHolder{
			CircleHeaderImageview ivImage;
		}
		
		private ViewHolder holder;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.list_item_circleimage, null);
				holder = new ViewHolder();
				holder.ivImage = (CircleHeaderImageview) convertView.findViewById(R.id.photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String customerId = getItem(position);
			// A null entry is the marker added by setUpMemberIcon. It shows the "genduo" drawable
			// and opens the full member list with extra "community" set to "1".
			if (customerId == null) {
				holder.ivImage.setImageResource(R.drawable.genduo);
				holder.ivImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommunityMemberListActivity.class);
						intent.putExtra("community", "1");
						startActivity(intent);
					}
				});
			}else {
				holder.ivImage.loadHeaderImage(customerId);
				holder.ivImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OtherInfoDetailActivity.actionActivity(context, customerId, false, false);
					}
				});
			}
			return convertView;
		}
		
	}
}
