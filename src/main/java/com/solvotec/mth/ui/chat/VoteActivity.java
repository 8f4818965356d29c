/*
 * Builds a vote-publishing screen: the user enters a title, picks an end time and adds option rows
 * that each need both text and a photo, then everything is posted as one multipart request and the
 * returned vote page is opened. The option list votebeanList is shared by the activity and the
 * inner SortAdapter, which shows it and writes edits back into it through MyTextWatcher. A photo
 * request starts in a row's add_img click, which records the row in place; the camera or album
 * result later arrives in onActivityResult, which stores the path on that row. btn_publish
 * validates the list, builds the request parameters and hands them to submitTopic, whose callback
 * clears the image cache and opens WebActivity on success.
 */
package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.Quizbean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.PictureUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.DateTimeButton;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows are bound by SortAdapter, and the end-time label is set by three preset buttons or by
 * endbtnTime.
 */
public class VoteActivity extends BaseTitleLoadingActivity {
	
	@ViewInject(R.id.votelist)
	private ListView votelistView;
	@ViewInject(R.id.addrl)
	private RelativeLayout addrl;
	@ViewInject(R.id.et_activity_title)
	private EditText et_activity_title;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.endbtnTime)
	private DateTimeButton endbtnTime;
	@ViewInject(R.id.isReceiver)
	private CheckBox isReceiver;
	@ViewInject(R.id.oneday_text)
	private TextView oneday_text;
	@ViewInject(R.id.oneweek_text)
	private TextView oneweek_text;
	@ViewInject(R.id.onemonth_text)
	private TextView onemonth_text;
	private UserInfo userInfo;
	/**
	 * This is the same list object the adapter holds, so adding or removing here changes what the
	 * ListView shows after notifyDataSetChanged.
	 */
	private List<Quizbean> votebeanList=new ArrayList<Quizbean>();
	/**
	 * Rebuilt from empty on every publish, so a second tap on publish does not append to the
	 * previous text.
	 */
	private String desc="";
	private SortAdapter adapter;
	private SelectImageDialog mSelectImageDialog;
	/**
	 * The file path handed to the camera intent; it is saved in onSaveInstanceState so the camera
	 * result (request 1) can still find the file if the activity is recreated while the camera is
	 * open.
	 */
	public String photoPath="";
	/**
	 * Same file as photoPath, kept as a File for Uri.fromFile in the camera intent and in the crop
	 * branch of onActivityResult.
	 */
	private File tempFile;
	private static final int GET_PTOHO = 0;
	private static final int GET_IMAGES = 1;
	/**
	 * 最多上传图片
	 */
	public static final int MAX_UPLOAD_IMAGE = 1;
	protected List<SNSImage> images = new ArrayList<SNSImage>();
	/**
	 * Index of the row whose add_img was tapped last, read from that view's tag; onActivityResult
	 * writes the chosen photo into this row.
	 */
	private int place;
	/**
	 * Set by the validation loop in addVote; it ends as true only when every existing row has both
	 * text and a photo.
	 */
	private Boolean addType=true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera path before the views are built, so a result delivered after
		// recreation writes to the right file.
		if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		setContentView(R.layout.activity_vote);
		ViewUtils.inject(this);
		userInfo = UserInfoManager.getUserInfo();
		setTitle("发布投票");
		// The adapter must be attached before init and initEvent run, since later row changes only
		// call notifyDataSetChanged on it.
		adapter=new SortAdapter(context, votebeanList);
		votelistView.setAdapter(adapter);
		init();
		initEvent();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}
	
	/**
	 * Sets the default state: the one-day preset is highlighted and the end time is now plus one
	 * day, formatted "yyyy-MM-dd HH:mm"; for example, at 14:30 the label shows tomorrow's date
	 * followed by 14:30.
	 */
	public void init(){
		oneday_text.setBackgroundResource(R.drawable.text_end_bg);
		oneday_text.setTextColor(getResources().getColor(R.color.white));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date=new Date();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date=calendar.getTime();
		end_time.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date));
	}
	
	/**
	 * Each preset highlights its own text view, greys the other two and sets end_time to now plus
	 * a fixed number of days; this one adds 1 day, matching the default from init.
	 */
	@OnClick(R.id.oneday_text)
	public void oneday_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_bg);
		oneday_text.setTextColor(getResources().getColor(R.color.white));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date=new Date();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		date=calendar.getTime();
		end_time.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date));
		
	}
	
	/**
	 * Adds 7 days to the current time; the hour and minute stay those of the tap, because
	 * Calendar.add on DATE does not change the time of day.
	 */
	@OnClick(R.id.oneweek_text)
	public void oneweek_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_no);
		oneday_text.setTextColor(getResources().getColor(R.color.gray));
		oneweek_text.setBackgroundResource(R.drawable.text_end_bg);
		oneweek_text.setTextColor(getResources().getColor(R.color.white));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date=new Date();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 7);
		date=calendar.getTime();
		end_time.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date));
		
	}
	
	/**
	 * Adds 30 calendar days rather than one calendar month, so the end time is always exactly 30
	 * days ahead.
	 */
	@OnClick(R.id.onemonth_text)
	public void onemonth_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_no);
		oneday_text.setTextColor(getResources().getColor(R.color.gray));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_bg);
		onemonth_text.setTextColor(getResources().getColor(R.color.white));
		Date date=new Date();
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 30);
		date=calendar.getTime();
		end_time.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(date));
		
	}
	
	/**
	 * Appends an empty Quizbean row. When rows already exist, every one of them must have both
	 * text and a photo first; the first row that fails shows a toast and returns without adding.
	 */
	@OnClick(R.id.addrl)
	public void addVote(View v){
		if(votebeanList.size()>9){
			AlertUtils.toast(this, "最多9个选项");
		}else{
			if(votebeanList.size()>0){
				for (int i = 0; i < votebeanList.size(); i++) {
					 if(TextUtils.isEmpty(votebeanList.get(i).getConten())|| TextUtils.isEmpty(votebeanList.get(i).getPoto())){
						 addType=false;
						 AlertUtils.toast(this, "请填写图片或上传文字");
				    	 return;
					 }else{
						 addType=true;
					}
				}
				
				if(addType){
					Quizbean quizbea=new Quizbean();
					votebeanList.add(quizbea);
					adapter.notifyDataSetChanged();
					StringUtils.setListViewHeight(votelistView);
				}else{
					AlertUtils.toast(this, "请填写图片或上传文字");
				}
			
			}else{
				// The first row also makes the list visible.
				Quizbean quizbea=new Quizbean();
				votebeanList.add(quizbea);
				votelistView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				StringUtils.setListViewHeight(votelistView);
			}
		}
		
	}
	
	/**
	 * Copies each edit of a row's text field into the matching Quizbean. One watcher is attached
	 * per inflated row view, and it reads the position from the EditText tag on every change, so a
	 * recycled view writes into whichever row it currently shows.
	 */
	class MyTextWatcher implements TextWatcher {
		private SortAdapter.ViewHolder mHolder;

		public MyTextWatcher(SortAdapter.ViewHolder viewHolder) {
			mHolder = viewHolder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			if(s!=null){
				// The tag is refreshed by getView before setText runs there, so the setText calls
				// during binding write the row's own text back to it rather than into the row the
				// view showed before.
				int position = (Integer) mHolder.quiz_conten.getTag();
				  votebeanList.get(position).setConten(s.toString());
		        }
			}
		}

	/**
	 * A custom time from endbtnTime replaces the preset value and greys all three presets, since
	 * none of them matches it any more.
	 */
	private void initEvent() {
		endbtnTime.setonDateListener(new DateTimeButton.DateListener() {

			@Override
			public void getdate(Calendar calendar) {
				end_time.setText(DataUtils.getTime(calendar));
				oneday_text.setBackgroundResource(R.drawable.text_end_no);
				oneday_text.setTextColor(getResources().getColor(R.color.gray));
				oneweek_text.setBackgroundResource(R.drawable.text_end_no);
				oneweek_text.setTextColor(getResources().getColor(R.color.gray));
				onemonth_text.setBackgroundResource(R.drawable.text_end_no);
				onemonth_text.setTextColor(getResources().getColor(R.color.gray));
			}
		});
	}
	
	/**
	 * Publishing needs a non-empty title and at least two options, each with both text and a
	 * photo; every failed check shows a toast and sends nothing.
	 */
	@OnClick(R.id.btn_publish)
	public void btn_publish(View v) {
		String title=et_activity_title.getText().toString();
		String time=end_time.getText().toString();
		if (TextUtils.isEmpty(title)) {
			AlertUtils.toast(this, "竞猜标题不能为空!");
		}else{
			if(votebeanList==null){
				AlertUtils.toast(this, "竞猜选项不能为空!");
			}else{
				if(votebeanList.size()<2){
					AlertUtils.toast(this, "竞猜选项不能小于2条!");
					
				}else{
					
				    if(votebeanList.size()>=2){
				    	for (int i = 0; i < votebeanList.size(); i++) {
				    		
				    		 if(TextUtils.isEmpty(votebeanList.get(i).getConten())|| TextUtils.isEmpty(votebeanList.get(i).getPoto())){
				    			 AlertUtils.toast(this, "竞猜选项描述和图片不能为空!");
				    	    	 return;
						      }
					    	
					    }
				    }
				    // option texts are joined with "shume" as separator
				    desc="";
				    // Produces one string in list order with no trailing separator; options "A",
				    // "B", "C" give "AshumeBshumeC".
				    for (int i = 0; i < votebeanList.size(); i++) {
				    	if(i==votebeanList.size()-1){
				    		desc=desc+votebeanList.get(i).getConten();
				    	}else{
				    		desc=desc+votebeanList.get(i).getConten()+"shume";
				    	}
				    	
				    }
				    // Community id, unique code and session id come from the stored user and
				    // settings; time is the end_time label text exactly as shown.
				    RequestParams params = PhpParamsUtil.getInstances()
							.putVote(userInfo.getCommunityId(),userInfo.getUniqueCode(),SettingUtils.getSessionId(),title,time,desc);
					if (votebeanList != null && votebeanList.size() >0) {
						for (int i = 0; i < votebeanList.size(); i++) {
							if (votebeanList.get(i) != null){
							// Each option's photo is sent as its own file part named img[0],
							// img[1] and so on, so the index matches the option's position in
							// desc.
							params.addBodyParameter("img["+i+"]", new File(votebeanList.get(i).getPoto()));
							}
						}
					}
					// The request is started before the loading dialog is shown; both callbacks of
					// submitTopic hide it again.
					submitTopic(params);
					showLoading();
				}
				
				
			}
		}
		
	}
	
	/**
	 * Posts the vote to the bbsHost address from FrameConfig with the path /activity/vote and
	 * parses the reply as PublishBean.
	 */
	private void submitTopic(RequestParams params) {
		mApplication.getmHttpRequest().httpPost(this,com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/activity/vote", params,PublishBean.class, new RequestResultCallBack() {
					
					@Override
					public void onSucess(EntityObject result) {
						PublishBean bean=(PublishBean) result;
						// Only return code "1000" counts as success; any other code only hides the
						// dialog and shows a failure toast.
						if (result.getReturnCode().equals("1000")) {
							hideLoadingDialog();
							FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
							AlertUtils.toast(VoteActivity.this, "发布成功!");
							
							// The message holds the URL of the new vote page; the vote code is the
							// text after the first "show/", for example "…/show/abc" gives "abc".
							String voteCode=bean.getResponseBody().getMessage().split("show/")[1];
							Intent intent=new Intent(VoteActivity.this,WebActivity.class);
							intent.putExtra("goUrlTitle","投票详情");
							intent.putExtra("code", voteCode);
							intent.putExtra("type", "3");
							intent.putExtra("shareType", "1");
							// The page URL is extended with the neighbourhood id, unique code and
							// session id as query parameters before WebActivity opens it.
							intent.putExtra("goUrl", bean.getResponseBody().getMessage()+"?plotid="+userInfo.getNeighborhoodId()+"&uniquecode="+userInfo.getUniqueCode()+"&sessionid="+SettingUtils.getSessionId());
							startActivity(intent);
							FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
							VoteActivity.this.finish();
							
						} else {
							hideLoadingDialog();
							AlertUtils.toast(VoteActivity.this, "发布失败!");
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMsg) {
						AlertUtils.toast(VoteActivity.this, "发布失败!");
						AlertUtils.toast(VoteActivity.this, errorMsg);
						hideLoadingDialog();
					}
			});
	}
	
	/**
	 * Handles the album result (GET_PTOHO), the camera result (1) and two crop requests (2 and 3);
	 * a cancelled result is ignored completely.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case GET_PTOHO:
				try {
					// ImageChoiceActivity returns its picks as a serializable "images" list; with
					// MAX_UPLOAD_IMAGE set to 1 this normally holds one item.
					ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data
							.getSerializableExtra("images");
					if (!selectedImages.isEmpty()) {
						for (AlbumItem ai : selectedImages) {
							Bitmap bitmap = ImageLoader.getInstance()
									.loadImageSync("file://" + ai.getFilePath());
							
							String imgaPath = null;
							try {
							// Compression writes a new JPEG with a random UUID name; if it throws,
							// that picture is skipped and the row keeps its previous photo.
							imgaPath = BitmapUtil.commpressImg(bitmap, StringUtils.getUUID()
								+ ".jpg");
							} catch (Exception e) {
								continue;
							}
							File file = new File(imgaPath);
							// The thumbnail falls back to the original file when the compressed
							// file does not exist.
							if (!file.exists()) {
								ai.setThumbnail(ai.getFilePath());
							} else {
								ai.setThumbnail(imgaPath);
							}
							
								
								  // The row stores the original picked file path, not the
								  // compressed copy; this path is what btn_publish later uploads.
								  votebeanList.get(place).setPoto(ai.getFilePath());
							      adapter.notifyDataSetChanged();
								 
							
							
						
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Both crop branches hand an image to PictureUtil.startPhotoZoom, one from the
			// returned Uri and one from the camera file.
			case 3:
				PictureUtil.startPhotoZoom(VoteActivity.this, data.getData());
				break;
			case 2:
				PictureUtil.startPhotoZoom(VoteActivity.this, Uri.fromFile(tempFile));
				break;
			// Camera result: the photo was written to photoPath by the camera app; it is loaded,
			// compressed to a new UUID-named JPEG and that compressed path is stored on the row.
			case 1:
				// The rotation angle is only logged here; the bitmap is compressed as loaded.
				int rotateDegree = BitmapUtil.getBitmapDegree(photoPath);
				LOG.i(TAG, "拍照后旋转的角度：" + rotateDegree);
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						"file://" + photoPath);
				String imgaPath = BitmapUtil.commpressImg(bitmap,
						StringUtils.getUUID() + ".jpg");
				 
				// With a single row the photo always goes to row 0, whatever place holds;
				// otherwise it goes to the row that opened the dialog.
				if(votebeanList.size()==1){
					votebeanList.get(0).setPoto(imgaPath);
				}else{
					votebeanList.get(place).setPoto(imgaPath);
				}
				
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Posts params to Constant.activityAddTopic; on return code "1000" it hides the dialog, shows
	 * a toast and closes the screen.
	 */
	private void ShareNeighbor(RequestParams params) {
		mApplication.getmHttpRequest().httpPost(this, Constant.activityAddTopic, params, PublishBean.class, new RequestResultCallBack() {
			
			@Override
			public void onSucess(EntityObject result) {
				if (result.getReturnCode().equals("1000")) {
					hideLoadingDialog();
					AlertUtils.toast(VoteActivity.this, "分享成功!");
					VoteActivity.this.finish();
				} else {
					AlertUtils.toast(VoteActivity.this, "分享失败!");
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				AlertUtils.toast(VoteActivity.this, "发布失败!");
				hideLoadingDialog();
			}
		});
	}
	
	
/**
 * Binds each Quizbean to an item_vote row with a text field, a photo, an add-image button and a
 * delete button; list is the same object as votebeanList, so getCount follows it directly.
 */
public class SortAdapter extends BaseAdapter {
		
		public Context mContext;
		public List<Quizbean> list = null;
		private Integer index=-1;
		public SortAdapter(Context mContext, List<Quizbean> list) {
			this.mContext = mContext;
			this.list = list;
			}

		public int getCount() {
			return this.list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Uses the view-holder pattern: listeners that do not depend on the row are attached once
		 * when a view is inflated, while tags and the delete listener are refreshed on every bind
		 * because recycled views move between positions.
		 */
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view =LayoutInflater.from(mContext).inflate(R.layout.item_vote, null);
				viewHolder = new ViewHolder();
				viewHolder.delete_item = (ImageView) view.findViewById(R.id.delete_item);
				viewHolder.add_img = (ImageView) view.findViewById(R.id.add_img);
				viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
				viewHolder.quiz_conten = (EditText) view.findViewById(R.id.quiz_conten);
				// The text watcher reads this tag, so it must be set before any text is put into
				// the field.
				viewHolder.quiz_conten.setTag(position);
				viewHolder.add_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag set in getView tells which row asked for a picture; it is stored
						// in place before the dialog opens, because the result arrives later in
						// onActivityResult.
						place=(Integer) v.getTag();
						mSelectImageDialog = new SelectImageDialog(
								VoteActivity.this, new SelectImageDialog.OnItemClickListener() {
									@Override
									public void onClick(SelectImageDialog dialog, int index) {
										switch (index) {
										// Dialog index GET_PTOHO (0) means the camera; it is
										// started with request code 1, which onActivityResult
										// handles as a camera result.
										case GET_PTOHO:
											photoPath = Constant.CACHE_DIR_IMAGE + "/"
													+ StringUtils.getUUID();
											tempFile = new File(photoPath);
											Intent intentCamera = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intentCamera
													.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,
															0);
											intentCamera.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(tempFile));
											startActivityForResult(intentCamera, 1);
											dialog.dismiss();
											break;
										// Dialog index GET_IMAGES means the album;
										// ImageChoiceActivity is limited to MAX_UPLOAD_IMAGE
										// pictures and started with request code GET_PTOHO, so the
										// same constant means camera in the dialog but album in
										// onActivityResult.
										case GET_IMAGES:
											Intent intent = new Intent();
											intent.setClass(VoteActivity.this,
													ImageChoiceActivity.class);
											intent.putExtra(
													ImageChoiceActivity.KEY_MAX_COUNT,
													MAX_UPLOAD_IMAGE).putExtra(
													ImageChoiceActivity.TITLE, "选择图片")
													.putExtra(
															ImageChoiceActivity.SHOW_TYPE,
															ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
											startActivityForResult(intent, GET_PTOHO);
											dialog.dismiss();
											break;
										default:
											break;
										}
									}
								});
						mSelectImageDialog.show();
						
					
					}
				});
				viewHolder.quiz_conten.addTextChangedListener(new MyTextWatcher(viewHolder));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
				// A recycled view gets its new position here, before setText below fires the
				// watcher.
				viewHolder.quiz_conten.setTag(position);
				
			}
			
			viewHolder.add_img.setTag(position);
			final Quizbean bean = (Quizbean)getItem(position);
			 // Set again on every bind so the listener captures the Quizbean now shown; tapping
			 // delete removes that bean from the shared list and refreshes the rows.
			 viewHolder.delete_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 votebeanList.remove(bean);
					 SortAdapter.this.notifyDataSetChanged();
					 StringUtils.setListViewHeight(votelistView);
				}
			});
			
			 // Text is always replaced on bind, with an empty string when the bean has none, so a
			 // recycled view never keeps the text of another row.
			 if (TextUtils.isEmpty(bean.getConten())) {
				 viewHolder.quiz_conten.setText("");
			} else {
				 viewHolder.quiz_conten.setText(bean.getConten());
			}
			
			// Both branches give the same result: the field gets the row's text with the cursor at
			// its end, or is cleared.
			if(viewHolder.quiz_conten.getText()!=null){
				if (!TextUtils.isEmpty(votebeanList.get(position).getConten())) {
					 viewHolder.quiz_conten.setText(votebeanList.get(position).getConten());
					 viewHolder.quiz_conten.setSelection(votebeanList.get(position).getConten().length());
				}else{
					 viewHolder.quiz_conten.setText("");
				}	
			}else{
				if (!TextUtils.isEmpty(votebeanList.get(position).getConten())) {
					 viewHolder.quiz_conten.setText(votebeanList.get(position).getConten());
					 viewHolder.quiz_conten.setSelection(votebeanList.get(position).getConten().length());
				}else{
					 viewHolder.quiz_conten.setText("");
				}	
				
			}
			
			
			
			
			// The photo is loaded with loadImageSync during binding, so the list draws only after
			// the file has been decoded; a row without a photo has its image cleared so a recycled
			// view does not show an old picture.
			if(!TextUtils.isEmpty(votebeanList.get(position).getPoto())){
				
				
				Bitmap bitmap = ImageLoader.getInstance()
						.loadImageSync("file://" + votebeanList.get(position).getPoto());
				
				
					viewHolder.photo.setImageBitmap(bitmap);
					
				
			}else{
				viewHolder.photo.setImageBitmap(null);
			}
			
			
			return view;

		}

		 
	   /**
	    * Holds the four child views of one item_vote row so they are looked up only once, when the
	    * row is inflated.
	    */
	   class ViewHolder {
		  
		  ImageView delete_item;
		  ImageView add_img;
		  ImageView photo;
		  EditText quiz_conten;

	  }

	}


}
