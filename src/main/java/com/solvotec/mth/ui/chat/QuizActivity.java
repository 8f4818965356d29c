/*
 * Builds and publishes a guessing contest from a title, an image, two to four option texts and an
 * end time. onCreate seeds two empty options into quizbeanList, which SortAdapter shows and its
 * text watchers write into, and publish validation reads that same list. The end time is set by a
 * preset tab or the DateTimeButton. The image goes from addimg to the camera (request 2) or the
 * gallery (3), then through CropImageActivity (17), and ends in photo. btn_publish checks the
 * input, joins the options and calls submitTopic; on success that opens the detail page in
 * WebActivity and clears the image cache.
 */
package com.solvotec.mth.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.Quizbean;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.cropimg.CropImageActivity;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.DateTimeButton;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class QuizActivity extends BaseTitleLoadingActivity {
	
	
	@ViewInject(R.id.img_activity)
	private ImageView img_activity;
	@ViewInject(R.id.addrl)
	private RelativeLayout addrl;
	@ViewInject(R.id.oneday_text)
	private TextView oneday_text;
	@ViewInject(R.id.oneweek_text)
	private TextView oneweek_text;
	@ViewInject(R.id.onemonth_text)
	private TextView onemonth_text;
	@ViewInject(R.id.et_activity_title)
	private EditText et_activity_title;
	@ViewInject(R.id.quizlist)
	private ListView quizListVierw;
	@ViewInject(R.id.isReceiver)
	private SortAdapter adapter;
	@ViewInject(R.id.end_time)
	private TextView end_time;
	@ViewInject(R.id.endbtnTime)
	private DateTimeButton endbtnTime;
	private UserInfo userInfo;
	/**
	 * Shared with SortAdapter by reference, so adding or removing here followed by
	 * notifyDataSetChanged is all the list view needs.
	 */
	private List<Quizbean> quizbeanList = new ArrayList<Quizbean>();
	private List<Quizbean> beseList = new ArrayList<Quizbean>();
	
	/**
	 * Set only when a crop result comes back; btn_publish refuses to publish while it is null.
	 */
	private Bitmap photo;
	private SelectImageDialog mSelectImageDialog;
    /**
     * Output file the camera is told to write to; onActivityResult rebuilds the same fixed path if
     * this is null.
     */
    private File tempFile ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);
		com.lidroid.xutils.ViewUtils.inject(this);
		setTitle("发布竞猜");
		userInfo = UserInfoManager.getUserInfo();
		// Two empty options are seeded because publish rejects fewer than two.
		quizbeanList.add(new Quizbean());
		quizbeanList.add(new Quizbean());
		quizListVierw.setVisibility(View.VISIBLE);
		adapter = new SortAdapter(context, quizbeanList);
		quizListVierw.setAdapter(adapter);
		// Called after every change in row count (add, delete, initial bind), keeping the list
		// height in step with its rows.
		StringUtils.setListViewHeight(quizListVierw);
		init();
		initEvent();
	}

	/**
	 * Starts on the one-day preset, so opening at 10:30 shows an end time of 10:30 the next day.
	 */
	public void init(){
		oneday_text.setBackgroundResource(R.drawable.text_end_bg);
		oneday_text.setTextColor(getResources().getColor(R.color.white));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);//把日期往后增加一天,整数  往后推,负数往前移动
		date=calendar.getTime(); 
		// This minute-precision text is what btn_publish later sends as the end time, unchanged.
		end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
	}
	
	/**
	 * Each preset handler highlights its own tab, greys the other two, and sets the end time from
	 * the current moment.
	 */
	@OnClick(R.id.oneday_text)
	public void oneday_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_bg);
		oneday_text.setTextColor(getResources().getColor(R.color.white));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);//把日期往后增加一天,整数  往后推,负数往前移动
		date=calendar.getTime(); 
		end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
	}
	
	@OnClick(R.id.oneweek_text)
	public void oneweek_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_no);
		oneday_text.setTextColor(getResources().getColor(R.color.gray));
		oneweek_text.setBackgroundResource(R.drawable.text_end_bg);
		oneweek_text.setTextColor(getResources().getColor(R.color.white));
		onemonth_text.setBackgroundResource(R.drawable.text_end_no);
		onemonth_text.setTextColor(getResources().getColor(R.color.gray));
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 7);//把日期往后增加七天,整数  往后推,负数往前移动
		date=calendar.getTime(); 
		end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
	}
	
	@OnClick(R.id.onemonth_text)
	public void onemonth_text(View v){
		oneday_text.setBackgroundResource(R.drawable.text_end_no);
		oneday_text.setTextColor(getResources().getColor(R.color.gray));
		oneweek_text.setBackgroundResource(R.drawable.text_end_no);
		oneweek_text.setTextColor(getResources().getColor(R.color.gray));
		onemonth_text.setBackgroundResource(R.drawable.text_end_bg);
		onemonth_text.setTextColor(getResources().getColor(R.color.white));
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Thirty days are added, not one calendar month, so starting on the 31st of a month lands
		// on a day number that depends on the month length.
		calendar.add(Calendar.DATE, 30);//把日期往后增加三十天,整数  往后推,负数往前移动
		date=calendar.getTime(); 
		end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
	}
	
	/**
	 * A custom date from the picker clears all three preset highlights, because none of them
	 * describes the chosen time.
	 */
	private void initEvent() {
		endbtnTime.setonDateListener(new DateTimeButton.DateListener() {

			@Override
			public void getdate(Calendar c) {
				end_time.setText(DataUtils.getTime(c));
				oneday_text.setBackgroundResource(R.drawable.text_end_no);
				oneday_text.setTextColor(getResources().getColor(R.color.gray));
				oneweek_text.setBackgroundResource(R.drawable.text_end_no);
				oneweek_text.setTextColor(getResources().getColor(R.color.gray));
				onemonth_text.setBackgroundResource(R.drawable.text_end_no);
				onemonth_text.setTextColor(getResources().getColor(R.color.gray));
			}

		});
       }
	
	@OnClick(R.id.addquiz_rey)
	public void addQuzi(View v) {
		// Caps the options at four; once four rows exist, further taps only show a toast.
		if(quizbeanList.size()>=4){
			AlertUtils.toast(this, "只能添加4种");
		}else{
			quizbeanList.add(new Quizbean());
			quizListVierw.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			StringUtils.setListViewHeight(quizListVierw);
		}
	}
	
	@OnClick(R.id.tv_right)
	public void btn_publish(View v) {
		String title = et_activity_title.getText().toString();
		String time = end_time.getText().toString();
		if(TextUtils.isEmpty(title)){
			AlertUtils.toast(this, "竞猜标题不能为空!");
			return;
		}else if(photo == null){
			AlertUtils.toast(this, "请选择图片!");
			return;
		}else if(quizbeanList== null){
			AlertUtils.toast(this, "竞猜选项不能为空!");
			return;
		}else if(quizbeanList.size()<2){
			AlertUtils.toast(this, "竞猜选项不能小于2条!");
			return;
		}else if(quizbeanList.size()>=2){
			for(int i=0;i<quizbeanList.size();i++){
				if(TextUtils.isEmpty(quizbeanList.get(i).getConten())){
					AlertUtils.toast(this, "竞猜选项描述不能为空!");
					return;
				}
			}
		}
		// 各选项之间以 "shume" 分隔
		desc = "";
		// Options "A", "B", "C" become "AshumeBshumeC", with no separator after the last one.
		for(int i=0;i<quizbeanList.size();i++){
			if(i == (quizbeanList.size()-1)){
				desc +=quizbeanList.get(i).getConten();
			}else{
				desc +=quizbeanList.get(i).getConten()+"shume";
			}
		}
		// Sends the community id, unique code and session id of the current user along with title,
		// end time text and joined options.
		RequestParams params = PhpParamsUtil.getInstances()
				.putQuiz(userInfo.getCommunityId(),
						userInfo.getUniqueCode(),
						SettingUtils.getSessionId(),title,time ,desc);
		// Attaches the file at the fixed cache path; photo itself is not sent and only gates the
		// validation above.
		params.addBodyParameter("photo",
				new File(Constant.CACHE_DIR_IMAGE + "/temp_faceImage.jpg"));
		submitTopic(params);
		// The loading dialog shown here is hidden by every branch of the submitTopic callbacks.
		showLoading();
	}
	
	/**
	 * Posts to the bbsHost config value plus "/activity/quiz" and parses the reply as PublishBean.
	 */
	private void submitTopic(final RequestParams params) {
		mApplication
				.getmHttpRequest()
				.httpPost(
						this,
						com.solvotec.frame.config.FrameConfig.getConfigItem("bbsHost")+"/activity/quiz",
						params,
						PublishBean.class,
						new RequestResultCallBack() {
							@Override
							public void onSucess(EntityObject result) {
								// Only return code "1000" counts as success; any other code shows
								// a failure toast and stays on the screen.
								if (result.getReturnCode().equals("1000")) {
									PublishBean bean=(PublishBean)result;
									AlertUtils.toast(QuizActivity.this, "发布成功!");
									hideLoadingDialog();
								// The reply message is the detail URL, and the code is the text
								// after the first "show/", so ".../show/abc" gives "abc".
								String quizCode = bean.getResponseBody().getMessage().split("show/")[1];
									Intent intent = new Intent(QuizActivity.this,
											WebActivity.class);
									intent.putExtra("goUrlTitle", "竞猜详情");
									intent.putExtra("shareType", "1");
									intent.putExtra("code", quizCode);
									intent.putExtra("type", "5");
									// The page URL gets plotid, uniquecode and sessionid query
									// parameters appended from the current user and settings.
									intent.putExtra(
											"goUrl",
											bean.getResponseBody().getMessage()
													+ "?plotid="
													+ userInfo.getNeighborhoodId()
													+ "&uniquecode="
													+ userInfo.getUniqueCode()
													+ "&sessionid="
													+ SettingUtils
															.getSessionId());
									startActivity(intent);
									
									// Deleting the cache directory contents also removes the
									// uploaded temp image, so a later quiz starts without a stale
									// file.
									FileUtil.deleteAllFiles(new File(
											Constant.CACHE_DIR_IMAGE));
									finish();
								} else {
									AlertUtils.toast(QuizActivity.this, "发布失败!");
									hideLoadingDialog();
								}
							}
							@Override
							public void onFailure(int errorCode, String errorMsg) {
								AlertUtils.toast(QuizActivity.this, "发布失败!");
								// Two toasts are queued: a generic failure and then the library's
								// error message.
								AlertUtils.toast(QuizActivity.this, errorMsg);
								hideLoadingDialog();
							}
						});
	}
	
	@OnClick(R.id.add)
	public void addimg(View v) {
		mSelectImageDialog = new SelectImageDialog(this,
				new SelectImageDialog.OnItemClickListener() {
					@Override
					public void onClick(SelectImageDialog dialog, int index) {
						
						switch (index) {
						case 0:
							Intent in_pai = new Intent("android.media.action.IMAGE_CAPTURE");
							tempFile  = new File(Constant.CACHE_DIR_IMAGE + "/temp_faceImage.jpg");
							Uri uri = Uri.fromFile(tempFile);
							in_pai.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,uri);
							startActivityForResult(in_pai, 2);
							mSelectImageDialog.dismiss();
							
							// Creates the cache directory if it is absent, since both the camera
							// output and the upload path live under it; a failure in mkdirs is
							// ignored.
							String path = Constant.CACHE_DIR_IMAGE;
							File basePath = new File(path);
							if (!basePath.exists()) {
								try {
									basePath.mkdirs();
								} catch (Exception e) {
	
								}
							}
							break;
						case 1:
							Intent in_xc = new Intent("android.intent.action.PICK");
							in_xc.setType("image/*");
							startActivityForResult(in_xc, 3);
							mSelectImageDialog.dismiss();
							
							String path1 = Constant.CACHE_DIR_IMAGE;
							File basePath1 = new File(path1);
							if (!basePath1.exists()) {
								try {
									basePath1.mkdirs();
								} catch (Exception e) {
	
								}
							}
							break;
						}
						
					}
				});
		mSelectImageDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip all handling, but the superclass is still called below.
		if (resultCode != RESULT_CANCELED) {
			Intent intent;
			switch (requestCode) {
			case 2:
				intent = new Intent(this, CropImageActivity.class);
				// The camera writes into tempFile, so its path is passed on to the crop screen; if
				// the activity was recreated while the camera was open, the same fixed path is rebuilt.
				intent.putExtra("path", (tempFile != null ? tempFile
						: new File(Constant.CACHE_DIR_IMAGE + "/temp_faceImage.jpg")).getPath());
				startActivityForResult(intent, 17);
				break;

			// A URI with an authority is treated as a content URI and resolved to a file path
			// through the MediaStore DATA column; one without an authority is used as a plain file
			// path.
			case 3:
				if (data != null) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						// An empty cursor or a missing data column is treated as image not found.
						if (!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							cursor.close();
							Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
							return;
						}
						String img_add = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
						intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", img_add);
						startActivityForResult(intent, 17);
					} else {
						String img_add = uri.getPath();
						intent = new Intent(this, CropImageActivity.class);
						intent.putExtra("path", img_add);
						startActivityForResult(intent, 17);
					}
				}
				break;

			// The crop screen returns the cropped file's path; an empty path shows a toast and
			// leaves photo unchanged.
			case 17:
				if (data != null) {
					String path = data.getStringExtra("path");
					if (TextUtils.isEmpty(path)) {
						Toast.makeText(this, "图片剪切失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					// Decodes the cropped file into the bitmap that both the preview and the
					// publish check use.
					photo = Utils.addFilePath(path, 500);
					img_activity.setImageBitmap(photo);
				}
				
			
				mSelectImageDialog.dismiss();
				break;

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Posts the params to Constant.activityAddTopic; a "1000" reply hides loading and closes the
	 * screen.
	 */
	private void ShareNeighbor(final RequestParams params) {
		mApplication
		.getmHttpRequest()
		.httpPost(this, Constant.activityAddTopic, params, PublishBean.class, new RequestResultCallBack() {
			
			@Override
			public void onSucess(EntityObject result) {
				if(result.getReturnCode().equals("1000")){
					hideLoadingDialog();
					AlertUtils.toast(QuizActivity.this, "分享成功!");
					finish();
				}else{
					AlertUtils.toast(QuizActivity.this, "分享失败!");
				}
				
			}
			
			@Override
			public void onFailure(int errorCode, String errorMsg) {
				AlertUtils.toast(QuizActivity.this, "发布失败!");
				hideLoadingDialog();
			}
		});
	}
	/**
	 * Rebuilt from empty on each publish attempt before the options are joined into it.
	 */
	private String desc="";
	/**
	 * Row adapter over the option beans; getView reads and deletes through quizbeanList directly,
	 * which is the same list passed in as list.
	 */
	public class SortAdapter extends BaseAdapter{
		public Context mContext;
		public List<Quizbean> list = null;
		
		public SortAdapter(Context mContext, List<Quizbean> list) {
			this.mContext = mContext;
			this.list = list;
		}
		
		
		
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One watcher is attached per inflated row and reused when that row view is recycled.
		 */
		public class MyTextWatcher implements TextWatcher {
			  
		    private ViewHolder mHolder;
		  
		    public MyTextWatcher(ViewHolder holder) {
		        mHolder = holder;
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
		    		int position = (Integer) mHolder.quiz_conten.getTag();
		    		// Every change, including clearing the field, is stored in the bean, so the
		    		// publish check sees an option emptied after typing. The position comes from
		    		// the EditText tag, which getView
		    		// rewrites on every recycle, so the watcher writes to whichever row the view
		    		// currently shows.
		    		quizbeanList.get(position).setConten(s.toString());
		    	}
		    }  
		    
		}
		
		/**
		 * Caches the row's views so recycled rows avoid findViewById.
		 */
		class ViewHolder {
			EditText quiz_conten;
			ImageView delete_item;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder = null;
			
			if (convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quiz, null);
				viewHolder = new ViewHolder();
				viewHolder.delete_item = (ImageView) convertView.findViewById(R.id.delete_item);
				viewHolder.quiz_conten = (EditText) convertView.findViewById(R.id.quiz_conten);
				viewHolder.quiz_conten.setTag(position);
				// Returns false, so the EditText still handles every touch normally; the ACTION_UP
				// branch does nothing.
				viewHolder.quiz_conten.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							
						}
						return false;
					}
				});
				viewHolder.quiz_conten.addTextChangedListener(new MyTextWatcher(viewHolder));
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.quiz_conten.setTag(position);
			}
			
			// Both branches do the same thing: bean text is copied in with the cursor placed at
			// its end, and an empty bean clears the field so a recycled view does not keep another
			// row's text.
			if(viewHolder.quiz_conten.getText()!= null){
				if(!TextUtils.isEmpty(quizbeanList.get(position).getConten())){
					viewHolder.quiz_conten.setText(quizbeanList.get(position).getConten());
					viewHolder.quiz_conten.setSelection((quizbeanList.get(position).getConten()).length());
				}else{
					viewHolder.quiz_conten.setText("");
				}
			}else{
				if(!TextUtils.isEmpty(quizbeanList.get(position).getConten())){
					viewHolder.quiz_conten.setText(quizbeanList.get(position).getConten());
					viewHolder.quiz_conten.setSelection((quizbeanList.get(position).getConten()).length());
				}else{
					viewHolder.quiz_conten.setText("");
				}
			}
			
			// The delete handler captures the bean object rather than the position, so it removes
			// this row's option even if positions have shifted. Deleting below two options is
			// allowed here and is caught later at publish.
			final Quizbean bean = (Quizbean) getItem(position);
			
			viewHolder.delete_item.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					quizbeanList.remove(bean);
					SortAdapter.this.notifyDataSetChanged();
					StringUtils.setListViewHeight(quizListVierw);
				}
			});
			
			
			return convertView;
		}
	}
	
}
