/*
 * Lets the user pick up to six labels (personal interests or group tags) from a server-supplied
 * pool, add custom ones, and submit the result. onCreate reads the intent extras and seeds the
 * picks from a "labels" extra split on the fullwidth comma. It then requests the pool through
 * mClient.getLabels; the reply reaches success, and initLabels marks each pool entry whose content
 * matches a pick. Both adapters are bound straight to the labels and selectedLabels lists, so
 * every change to those lists is followed by refreshAboveGridView and/or refreshButtomGridView.
 * The title-bar confirm button chooses by groupTAG, isCreateGroup and enterType whether to return
 * tags as a result, create a group or submit personal tags, and the server replies are handled in
 * success.
 */
package com.solvotec.mth.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.Label;
import com.solvotec.mth.component.DoubleCircleView;
import com.solvotec.mth.component.ImagesGridView;
import com.solvotec.mth.event.CloseCreateGroupNameActivity;
import com.solvotec.mth.manager.GroupManager;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.ui.GroupDetailActivity;
import com.solvotec.mth.ui.MainTabActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签管理
 * 
 */
public class LabelActivity extends BaseTitleLoadingActivity implements
		View.OnClickListener {

	/**
	 * gvLabels shows the candidate pool backed by labels; gvSelectedLabel shows the current picks
	 * backed by selectedLabels.
	 */
	private ImagesGridView gvLabels,gvSelectedLabel;

	private EditText etInputContent;

	private LinearLayout llInput;

	private SelectedLabelListAdapter selectedLabelListAdapter;

	private LabelListAdapter labelListAdapter;

	private TextView tvSelectedLabelNum,tvChangeLabel,tvAddTag,tvSend;

	/**
	 * Pool type codes sent by getLabels: the commercial group pool, other group pools, and
	 * personal interests.
	 */
	private final static String GET_COMMERCIAL_GROUP_LABELS ="1";
	
	private final static String GET_MTH_GROUP_LABELS ="0";
	
	private final static String GET_PERSONNAL_LABELS ="3";
	
	public final static String TAG = LabelActivity.class.getSimpleName();

	public final static String ENTER_TYPE = "enter_type";

	/**
	 * 0: 注册 完事 就标记了
	 */
	public final static int JUST_REGISTED_NOT_LABEL = 0;

	/**
	 * 1:个人资料页进来
	 */
	public final static int SLECT_PERSONAL_LABEL = 1;

	/**
	 * 2:群资料页面进来
	 */
	public final static int SLECT_GROUP_LABEL = 2;

	/**
	 * 当前的类型
	 */
	private int enterType = -1;

	/**
	 * 是否注册就选择群标签成功
	 */
	private boolean isSelectLabelSucessAfterJustRegister = false;
	
	/**
	 * Pool from the last getLabels reply, rebuilt by initLabels; labelListAdapter reads this same
	 * list, so mutate it in place and then refresh.
	 */
	private List<Label> labels = new ArrayList<Label>();

	/**
	 * Current picks in display order, capped at 6 by the grid click handler and addNewLabel.
	 * Entries may be pool objects or standalone Label objects made from the intent or the input
	 * box, so they are always matched by content, not identity.
	 */
	private List<Label> selectedLabels = new ArrayList<Label>();
	
	/**
	 * Pieces of the "labels" extra; stays null when that extra is absent or empty.
	 */
	private String [] labelstr = null;
	/**
	 * Both flags come from intent extras and, together with enterType, pick what the confirm
	 * button does.
	 */
	public boolean isCreateGroup = false;
	public boolean groupTAG = false;

	// 群分类
	String groupType="";
	// 群分类  商务拓展
	public static final String COMMERCIAL_GROUP="1";
	//其他分类
	public static final String OTHER_GROUP="0";
	//是否为个人
	private boolean isEnterByPersonnal = true;
	
	/**
	 * Intent extra keys read in initDatas.
	 */
	public static final String CREATEGROUP = "createGroup";
	public static final String GROUPTAG = "groupTAG";
	public static final String GROUPNAME = "groupname";
	public static final String GROUPSUMMARY = "groupsummary";
	public static final String GROUP_TYPE = "group_type";

	private String groupName;
	private String groupSummary;

	/**
	 * Raw strings from the last parsed getLabels reply.
	 */
	List<String> marksList = new ArrayList<String>();
	
	/**
	 * Joined picks from the most recent confirm; stays "" until a confirm runs with a non-empty
	 * selection. success reads it after personal_updateDetail, so it must be set before the
	 * request is sent.
	 */
	private String newTags = "";
	
	/**
	 * Starts the screen with the given mode; the other extras are left unset, so groupTAG and
	 * isCreateGroup are false.
	 */
	public static void actionActivity(Context context, int enterType) {
		Intent intent = new Intent(context, LabelActivity.class);
		intent.putExtra(LabelActivity.ENTER_TYPE, enterType);
		context.startActivity(intent);
	}

	/**
	 * Sends no ENTER_TYPE, so enterType stays -1: personal wording is used, back works normally,
	 * and confirm goes to setPersonalTag(SLECT_PERSONAL_LABEL).
	 */
	public static void actionActivityForReslut(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, LabelActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are parsed before super.onCreate, so any base-class setup that runs inside it
		// already sees enterType, groupType and the flags.
		initDatas();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_label);
		bindMyViews();
		// Must follow bindMyViews because it refreshes the adapters. getLabels runs last so the
		// current picks are sent as marks and the reply can mark them in the pool.
		initSelectedLabels();
		getLabels();
	}

	/**
	 * Any exception leaves the defaults in place. enterType 2 selects group wording; every other
	 * value, including -1, selects personal wording.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		try {
			isCreateGroup=getIntent().getBooleanExtra(CREATEGROUP, false);
			groupTAG =getIntent().getBooleanExtra(GROUPTAG, false);
			String label = intent.getStringExtra("labels");
			if(!TextUtils.isEmpty(label)){
				// Splits only on the fullwidth comma, e.g. "a，b" gives ["a","b"]; ASCII commas are
				// not split.
				labelstr = label.split("，");
			}
			enterType = intent.getIntExtra(ENTER_TYPE, -1);
			if (enterType == SLECT_GROUP_LABEL) {
				isEnterByPersonnal =false;
			} else {
				isEnterByPersonnal = true;
			}
			if(isCreateGroup){
				groupName = getIntent().getStringExtra(GROUPNAME);
				groupSummary=getIntent().getStringExtra(GROUPSUMMARY);
			}
			// 获取群分类
			groupType = getIntent().getStringExtra(GROUP_TYPE);
			// Normalised to "" so the TextUtils.equals checks against COMMERCIAL_GROUP simply
			// fail.
			if(groupType==null){
				groupType="";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Seeded picks are standalone objects with isSelected true and a default id; they match pool
	 * entries later only by content.
	 */
	private void initSelectedLabels() {
		if(labelstr!=null){
			for (int i = 0; i < labelstr.length; i++) {
				Label l = new Label();
				l.content = labelstr[i];
				l.isSelected = true;
				selectedLabels.add(l);
			}
		}
		refreshAboveGridView();
	}

	/**
	 * 得到标签
	 */
	private void getLabels() {
		// The loading indicator is hidden only in the getLabels branch of success.
		showLoading();
		String customerId = UserInfoManager.getUserInfo().getCustomerId();
		if(customerId==null){
			customerId = "";
		}
		String type;
		// A commercial groupType wins regardless of enterType. Otherwise enterType 2 asks for
		// group labels and any other mode asks for personal ones, e.g. groupType "" with enterType
		// 1 gives "3".
		if(TextUtils.equals(groupType, COMMERCIAL_GROUP)){
			type = GET_COMMERCIAL_GROUP_LABELS;
		}else{
			if(enterType == LabelActivity.SLECT_GROUP_LABEL){
				type = GET_MTH_GROUP_LABELS;
			}else{
				type = GET_PERSONNAL_LABELS;
			}
		}
		// The current picks are sent with every request, including "换一批" refreshes.
		String marks = getSelectedMarks();
		LOG.i(TAG, "customerId:"+customerId);
		LOG.i(TAG, "type:"+type);
		LOG.i(TAG, "marks:"+marks);
		mClient.getLabels(customerId, type, marks);
	}

	/**
	 * An empty selection passes an empty list to StringUtils.stringListToString.
	 */
	private String getSelectedMarks() {
		List<String> selectMarks = new ArrayList<String>();
		if(!selectedLabels.isEmpty()){
			for(int i = 0;i<selectedLabels.size();i++){
				selectMarks.add(selectedLabels.get(i).content);
			}
		}
		return StringUtils.stringListToString(selectMarks);
	}

	/**
	 * 进入之后就初始化labels
	 * 
	 * @param jsonObject labels respone
	 */

	private void initLabels(JSONObject jsonObject) {
		try {
			Mark m = JSONUtil.getObjectByJsonObject(jsonObject.toString(), Mark.class);
			marksList = m.marksList;
			int lenght = marksList.size();
			if(lenght !=0 ){
				if(!labels.isEmpty()){
					labels.clear();
				}
				for(int i = 0;i<marksList.size();i++){
					Label l = new Label();
					l.content = marksList.get(i);
					l.isSelected = false;
					l.id = i;
					// A new pool object is marked selected if any pick has the same content, but
					// selectedLabels still holds the older object.
					if(!selectedLabels.isEmpty()){
						for(int j =0;j<selectedLabels.size();j++){
							if(TextUtils.equals(l.content, selectedLabels.get(j).content)){
								l.isSelected = true;
							}
						}
					}
					labels.add(l);
				}
				refreshButtomGridView();
			}
		} catch (Exception e) {
			LOG.e(TAG, e.toString());
			e.printStackTrace();
		}
	}

	private void bindMyViews() {
		gvLabels = (ImagesGridView) findViewById(R.id.gvLabels);
		gvSelectedLabel = (ImagesGridView) findViewById(R.id.gvSelectedLabel);
		tvSelectedLabelNum = (TextView) findViewById(R.id.tvSelectedLabelNum);
		tvAddTag = (TextView)findViewById(R.id.tvAddTag);
		tvChangeLabel = (TextView)findViewById(R.id.tvChangeLabel);
		tvAddTag.setOnClickListener(this);
		tvChangeLabel.setOnClickListener(this);
		labelListAdapter = new LabelListAdapter(this, 0, labels);
		selectedLabelListAdapter = new SelectedLabelListAdapter(this, 0,
				selectedLabels);
		gvLabels.setAdapter(labelListAdapter);
		gvSelectedLabel.setAdapter(selectedLabelListAdapter);
		gvLabels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Label l = (Label) parent.getItemAtPosition(position);
				if(!l.isSelected){
					// The cap is checked only when turning an entry on; deselecting is always
					// allowed.
					if(selectedLabels.size() == 6){
						if(isEnterByPersonnal){
							AlertUtils.toast(LabelActivity.this, "最多只能添加6个兴趣爱好");
						}else{
							AlertUtils.toast(LabelActivity.this, "最多只能添加6个标签");
						}
						return;
					}
				}
				
				l.isSelected = !l.isSelected;
				if (l.isSelected) {
					// Removes by content before adding, so an older pick with the same text is
					// replaced by this pool object instead of duplicated; the new pick goes to the
					// end.
					removeFromSelectedLabels(l);
					selectedLabels.add(l);
				} else {
					removeFromSelectedLabels(l);
				}
				// Both grids are refreshed because the pool entry's state and the pick list both
				// changed.
				refreshAboveGridView();
				refreshButtomGridView();
			}
		});
		llInput = (LinearLayout) findViewById(R.id.llInput);
		tvSend = (TextView) findViewById(R.id.tvSend);
		etInputContent = (EditText) findViewById(R.id.etInputContent);
		tvSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSend://发送标签内容
			addNewLabel();
			break;
		case R.id.tvChangeLabel://换一批
			goChangeLabels();
			break;
		case R.id.tvAddTag://添加标签
			goAddNewLabel();
			break;
		}

	}

	/**
	 * 换一批标签
	 */
	private void goChangeLabels() {
		getLabels();
	}

	/**
	 * 添加新标签
	 */
	private void goAddNewLabel(){
		showInputPanel();
		
	}
	
	/**
	 * Opened by the "添加标签" button; the hint follows personal or group wording.
	 */
	private void showInputPanel() {
		etInputContent.requestFocus();
		if(isEnterByPersonnal){
			etInputContent.setHint("填入增加的兴趣爱好");
		}else{
			etInputContent.setHint("填入增加的标签");
		}
		llInput.setVisibility(View.VISIBLE);
		// toggleSoftInput flips the keyboard, so showing and hiding rely on alternating calls here
		// and in hideInputPanel.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void hideInputPanel(){
		// Clears the box so the next open starts empty.
		etInputContent.setText(null);
		llInput.setVisibility(View.GONE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 从被选中的里边删除
	 * 
	 * @param l 标签
	 */

	protected void removeFromSelectedLabels(Label l) {
		// Matches by content, so it removes standalone and pool objects alike.
		if(!selectedLabels.isEmpty()){
			for(int i = 0;i<selectedLabels.size();i++){
				Label label = selectedLabels.get(i);
				if(TextUtils.equals(label.content, l.content)){
					selectedLabels.remove(i);
				}
			}
		}
	}

	/**
	 * 如果包含就在下边取消选中
	 * 
	 * @param label
	 */
	protected void removeFromLabelsIfInclude(Label label) {
		// Unmarks only the first pool entry with the same content.
		if(!labels.isEmpty()){
			for(int i =0;i<labels.size();i++){
				if(TextUtils.equals(label.content, labels.get(i).content)){
					labels.get(i).isSelected = false;
					break;
				}
			}
		}
	}

	/**
	 * 刷新上边的数据
	 */
	protected void refreshAboveGridView() {
		// Counter reads "N/6", e.g. three picks give "3/6".
		selectedLabelListAdapter.notifyDataSetChanged();
		if(isEnterByPersonnal){
			tvSelectedLabelNum.setText("已选兴趣爱好 " + selectedLabels.size() + "/6");
		}else{
			tvSelectedLabelNum.setText("已选标签 " + selectedLabels.size() + "/6");
		}
	}

	/**
	 * 刷新下面的数据
	 */
	protected void refreshButtomGridView() {
		labelListAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		if(isEnterByPersonnal){
			setTitle("兴趣爱好");
		}else{
			setTitle("选择标签");
		}
		setRightText1("确定");
		// Commercial groups get a blank back label. Otherwise just-registered mode hides the back
		// control and other modes show "群资料", which personal mode (1) then overrides with "个人资料".
		if(TextUtils.equals(groupType, COMMERCIAL_GROUP)){
			setLeftText("");
			setLeftTextColor(getResources().getColor(R.color.white));
		}else{
			if (enterType == JUST_REGISTED_NOT_LABEL) {
				setLeftImageIsVisible(false);
				setLeftNotVisible();
			}else {
				setLeftText("群资料");
				setLeftTextColor(getResources().getColor(R.color.white));
			}
		}
		if(enterType == SLECT_PERSONAL_LABEL){
			setLeftText("个人资料");
		}
		setRightText1Color(getResources().getColor(R.color.white));
		setRightText1ClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Priority is groupTAG, then isCreateGroup, then personal submission.
				if(groupTAG){//群标签
					setGroupTag();
				}else{
					if(isCreateGroup){//创建群
						setCreateGroupTag();
					}else{//个人标签
						if (enterType == JUST_REGISTED_NOT_LABEL) {
							setPersonalTag(JUST_REGISTED_NOT_LABEL);
						}else {
							setPersonalTag(SLECT_PERSONAL_LABEL);
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In just-registered mode, back only shows a toast and never closes the screen; every
		// other mode closes normally.
		if (enterType == JUST_REGISTED_NOT_LABEL) {
			if(!isSelectLabelSucessAfterJustRegister){
				if(!selectedLabels.isEmpty()){
					AlertUtils.toast(this, "你还没有提交个人兴趣爱好");
				}else
					AlertUtils.toast(this, "你还没有选择个人兴趣爱好");
			}
		}else
		super.onBackPressed();
	}
	
	/**
	 * 设置群标签，直接返回标签内容
	 */
	private void setGroupTag()
	{
		// Returns the joined picks as the "newTags" result extra with RESULT_OK. It calls
		// Activity's finish directly, bypassing this class's finish override.
		List<String> tagList = new ArrayList<String>();
		if (!selectedLabels.isEmpty()) {
			for (int i = 0; i < selectedLabels.size(); i++) {
				tagList.add(selectedLabels.get(i).content);
			}
			String tags = MTHUtils.stringListToString(tagList);
			this.newTags = tags;
		}
		Intent data = new Intent();
		data.putExtra("newTags", newTags);
		setResult(RESULT_OK, data);
		super.finish();
	}
	
	/**
	 * 创建群的时候设置标签
	 */
	private void setCreateGroupTag()
	{
		// groupName and groupSummary were read in initDatas only because isCreateGroup is true on
		// this route; the reply is handled in success under groupAdd.
		List<String> tagList = new ArrayList<String>();
		if (!selectedLabels.isEmpty()) {
			for (int i = 0; i < selectedLabels.size(); i++) {
				tagList.add(selectedLabels.get(i).content);
			}
			String tags = MTHUtils.stringListToString(tagList);
			this.newTags = tags;
		}
		mClient.groupAdd(groupName, groupSummary, newTags);
	}

	/**
	 * 拼接标签内容，提交个人标签。
	 * 
	 * @param enterType 标签区分
	 */
	protected void setPersonalTag(int enterType)
	{
		List<String> tagList = new ArrayList<String>();
		if (!selectedLabels.isEmpty()) {
			for (int i = 0; i < selectedLabels.size(); i++) {
				tagList.add(selectedLabels.get(i).content);
			}
			String tags = MTHUtils.stringListToString(tagList);
			this.newTags = tags;
		}
		// Only just-registered mode requires at least one pick; the other modes may submit with
		// nothing selected.
		if(enterType==JUST_REGISTED_NOT_LABEL && selectedLabels.isEmpty())
		{
			AlertUtils.toast(this, "请至少选择一个个人标签");
		}else {
			mClient.setPersonalTag(newTags);
		}
	}
	
	@Override
	protected void success(int urlId, int state,int connectionId, Object data) {
		super.success(urlId, state, connectionId, data);
		if (urlId == R.string.personal_updateDetail) {
			// Updates the cached user info with the submitted tags and the returned JSON before
			// leaving.
			UserInfoManager.changeUserInfo(23, this.newTags);
			JSONObject json = (JSONObject)data;
			UserInfoManager.changgeUserInfoDegree(json);
			// Just-registered mode sets the success flag, closes every activity and opens the main
			// tabs.
			if (enterType == JUST_REGISTED_NOT_LABEL) {
				isSelectLabelSucessAfterJustRegister=true;
				MthApplication.getInstance().finishAllActivity();
				MainTabActivity.actionActivity(this, true, true);
			}
			finish();
		}else if(urlId == R.string.groupAdd){
			try {
				// Non-commercial groups open the new group's detail using groupId from the reply;
				// commercial ones only show a review-pending toast. A JSONException skips the
				// close event and finish.
				if(!TextUtils.equals(groupType, "1")){
					String groupId = new JSONObject(data.toString()).getString("groupId");
					GroupManager.getInstance().refreshGroupList();
					
					Intent intent = new Intent(this, GroupDetailActivity.class);
					intent.putExtra("groupId", groupId);
					intent.putExtra("isMeGroup", true);
					startActivity(intent);
				}else{
					AlertUtils.toast(this, "申请信息已提交，请等待审核！");
				}
				EventBus.getDefault().post(new CloseCreateGroupNameActivity());
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (urlId == R.string.getLabels) {
			// Hides the loading indicator before parsing, so a bad reply does not leave it
			// showing.
			hideLoadingDialog();
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(data.toString());
				initLabels(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加labels
	 */
	private void addNewLabel() {
		// Checks run in order: cap of 6, empty text, more than 4 characters, then the fullwidth
		// comma that initDatas splits the labels extra on.
		if(selectedLabels.size() == 6){
			if(isEnterByPersonnal){
				AlertUtils.toast(this, "最多只能添加6个兴趣爱好");
			}else{
				AlertUtils.toast(this, "最多只能添加6个标签");
			}
			return;
		}
		String newTag = etInputContent.getText().toString().trim();
		if(TextUtils.isEmpty(newTag)){
			if(isEnterByPersonnal){
				AlertUtils.toast(this,"请输入你的兴趣爱好");
			}else{
				AlertUtils.toast(this,"请输入标签内容");
			}
			return;
		}else if(newTag.length()>4){
			AlertUtils.toast(this,"最多输入4个字");
			return;
		}else if(newTag.contains("，")){
			AlertUtils.toast(this,"不允许输入逗号\"，\"！");
			return;
		}
		// Duplicates are checked only against picks. Text that equals an unselected pool entry is
		// added as a standalone pick, and that pool entry stays unmarked.
		for (int i = 0; i < selectedLabels.size(); i++) {
			String content = selectedLabels.get(i).content;
			if(TextUtils.equals(newTag, content)){
				AlertUtils.toast(this,"该标签已存在并选中，不能再新建！");
				return;
			}
		}
		Label newLabel = new Label();
		newLabel.content = newTag;
		// Id is the current pick count, e.g. 2 picks give id 2.
		newLabel.id = selectedLabels.size();
		newLabel.isSelected = true;
		selectedLabels.add(newLabel);
		refreshAboveGridView();
		hideInputPanel();
	}

	@Override
	public void finish() {
		if (!selectedLabels.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < selectedLabels.size(); i++) {
				Label label = selectedLabels.get(i);
				if (label.isSelected) {
					sb.append("，" + label.content);
				}
			}
			sb.toString().substring(1);
		}
		super.finish();
	}

	/**
	 * Renders the pool: selected entries are blue with white text, the others are white with grey
	 * text.
	 */
	class LabelListAdapter extends ArrayAdapter<Label> {

		class ViewHolder {
			LinearLayout llItem;
			TextView tvContent;
		}

		/**
		 * One holder field is reused across calls; it is only valid within a single getView.
		 */
		private ViewHolder holder;

		public LabelListAdapter(Context context, int resource,
				List<Label> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.list_item_label, null);
				holder = new ViewHolder();
				holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Label label = getItem(position);
			holder.tvContent.setText(label.content);
			if(label.isSelected){
				holder.llItem.setBackgroundResource(R.drawable.shape_rectangle_blue);
				holder.tvContent.setTextColor(getResources().getColor(R.color.white));
			}else{
				holder.llItem.setBackgroundResource(R.drawable.shape_rectangle_white);
				holder.tvContent.setTextColor(getResources().getColor(R.color.text_color_gray));
			}
			
			return convertView;
		}
	}

	/**
	 * Renders the picks, each with a close button and a two-colour circle chosen by position.
	 */
	class SelectedLabelListAdapter extends ArrayAdapter<Label> {

		class ViewHolder {
			RelativeLayout llItem;
			DoubleCircleView dcLabel;
			TextView tvContent;
			ImageView ivClose;
		}
		private ViewHolder holder;

		public SelectedLabelListAdapter(Context context, int resource,
				List<Label> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.list_item_selected_label, null);
				holder = new ViewHolder();
				holder.llItem = (RelativeLayout) convertView.findViewById(R.id.llItem);
				holder.dcLabel = (DoubleCircleView) convertView.findViewById(R.id.dcLabel);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.ivClose = (ImageView) convertView.findViewById(R.id.ivClose);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Label label = getItem(position);
			// Colours follow the position, not the label, so removing a pick shifts the colours of
			// the later ones; positions past 5 keep whatever the reused view had.
			switch (position) {
			case 0:
				holder.dcLabel.setmOutCircleColor(-76903);
				holder.dcLabel.setmInnerCircleColor(-153804);
				break;
			case 1:
				holder.dcLabel.setmOutCircleColor(-5383026);
				holder.dcLabel.setmInnerCircleColor(-10712803);
				break;
			case 2:
				holder.dcLabel.setmOutCircleColor(-407115);
				holder.dcLabel.setmInnerCircleColor(-748437);
				break;
			case 3:
				holder.dcLabel.setmOutCircleColor(-4599820);
				holder.dcLabel.setmInnerCircleColor(-9199639);
				break;
			case 4:
				holder.dcLabel.setmOutCircleColor(-672822);
				holder.dcLabel.setmInnerCircleColor(-1280107);
				break;
			case 5:
				holder.dcLabel.setmOutCircleColor(-2967819);
				holder.dcLabel.setmInnerCircleColor(-5935636);
				break;
			default:
				break;
			}
			holder.tvContent.setText(label.content);
			// The listener is rebound on each getView so it always refers to the label now shown
			// in this view.
			holder.ivClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					label.isSelected = !label.isSelected;
					// Removes the pick by content, unmarks the matching pool entry and refreshes
					// both grids, which is the reverse of selecting it in the pool grid.
					removeFromSelectedLabels(label);
					removeFromLabelsIfInclude(label);
					refreshAboveGridView();
					refreshButtomGridView();
					
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Target type for JSONUtil parsing of the getLabels reply; only marksList is read.
	 */
	class Mark{
		List<String> marksList = new ArrayList<String>();
	}
	
}
