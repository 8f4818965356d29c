/*
 * Lets a merchant publish an event or a group gathering, chosen by the intent's "type" extra: a
 * topic, content, address, head count, three times, an optional comment and up to six photos.
 * onCreate builds the views and listeners. The gallery and camera results come back through
 * onActivityResult, which compresses each picture and adds it to the shared images list. The
 * publish button checks the times and required fields, attaches the photos and posts them to an
 * endpoint chosen by type. On success, submit opens the new post's page in WebActivity and clears
 * the image cache folder.
 */
package com.solvotec.mth.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.frame.config.FrameConfig;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.TopicGridPhotoAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.EntityObject;
import com.solvotec.mth.bean.PublishBean;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UserInfo;
import com.solvotec.mth.component.PhotoGridView;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.manager.UserInfoManager;
import com.solvotec.mth.netswork.PhpParamsUtil;
import com.solvotec.mth.netswork.RequestResultCallBack;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.ui.base.BaseTitleLoadingActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.DataUtils;
import com.solvotec.mth.utils.DateFormatUtil;
import com.solvotec.mth.utils.FileUtil;
import com.solvotec.mth.utils.PictureUtil;
import com.solvotec.mth.utils.SettingUtils;
import com.solvotec.mth.utils.StringUtils;
import com.solvotec.mth.utils.Utils;
import com.solvotec.mth.utils.WebActivity;
import com.solvotec.mth.wedget.DateTimeButton;
import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *   商家发布话题
 */
public class TopicPublishBusinessActivity extends BaseTitleLoadingActivity {


    /**
     * Upper limit on attached photos, used for the gallery pick count and for dropping the add
     * placeholder once the list is full.
     */
    public static final int MAX_UPLOAD_IMAGE = 6;
    /**
     * Backs the photo grid. While fewer than six photos are attached, the last element is a null
     * placeholder, so the list holds the photos plus one null. At six photos the null is removed.
     * Code that adds, removes or counts photos relies on this rule.
     */
    protected List<SNSImage> images = new ArrayList<>();
    private EditText ed_address,et_activity,et_num,et_activity_content;
    private ImageView img_activity;
    private TextView  txt_time,start_time,txt_num_img,enrolEndTime_text;
    private PhotoGridView imageGridView;

    private TopicGridPhotoAdapter mAdapter;

    private DateTimeButton btnTime,startbtnTime,enrolEndTime;
    private UserInfo userInfo;
    private Button btn_publish;

    /**
     * Set from the displayed time strings each time publish is pressed, and used only for the
     * order checks there.
     */
    private long startTime;
    private long endTime;
    private long enrolTime;

    private EditText et_activity_comment;

    private final static int GET_PTOHO = 0;
    private final static int GET_IMAGES = 1;

    /**
     * Camera output file. Request code 2 also passes it to the crop step.
     */
    private File tempFile;
    /**
     * Path of the last camera capture, read back when the camera result arrives. It is saved in
     * the instance state so it survives the activity being recreated while the camera is open.
     */
    public String photoPath = "";

    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // photoPath is restored before the views are built, so a camera result delivered after
        // recreation still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.activity_topic_publish_business);
        userInfo=UserInfoManager.getUserInfo();
        initView();
        initEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    public void setAboutTitle() {
        super.setAboutTitle();
        // The "type" extra picks both the title here and the upload endpoint in the publish
        // handler. "activity" gets the event title and every other value gets the gathering title.
        type = getIntent().getStringExtra("type");
        if(type.equals("activity")){
            setTitle("发布活动");
        }else{
            setTitle("发布攒局");
        }
        setTitleColor(getResources().getColor(R.color.white));
        setTitleBgColor(getResources().getColor(R.color.main_orange));
        setLeftImage(R.drawable.angleleft);
        setStatusBarColor(R.color.main_orange);
    }

    private void initView(){
        et_activity=(EditText)findViewById(R.id.et_activity);
        et_num=(EditText)findViewById(R.id.et_num);
        img_activity=(ImageView)findViewById(R.id.img_activity);
        txt_time=(TextView)findViewById(R.id.txt_end_time);
        start_time=(TextView)findViewById(R.id.start_time);
        enrolEndTime_text=(TextView)findViewById(R.id.enrolEndTimeText);
        et_activity_comment=(EditText)findViewById(R.id.et_activity_comment);
        txt_num_img=(TextView)findViewById(R.id.txt_num_img);
        btnTime=(DateTimeButton)findViewById(R.id.btnTime);
        startbtnTime=(DateTimeButton)findViewById(R.id.startbtnTime);
        enrolEndTime=(DateTimeButton)findViewById(R.id.enrolEndTime);
        ed_address=(EditText)findViewById(R.id.ed_address);
        et_activity_content=(EditText)findViewById(R.id.et_activity_content);
        btn_publish=(Button)findViewById(R.id.btn_publish);
        imageGridView  = (PhotoGridView) findViewById(R.id.imageGridView);
        // Pre-fills the address with the user's neighbourhood name when it has one.
        if (!TextUtils.isEmpty(userInfo.getNeighborhoodName())) {
            ed_address.setText(userInfo.getNeighborhoodName());
        }
        // Default end time is two days from now, and start and enrolment end default to now. With
        // these defaults the order checks on publish pass, because equal times are allowed.
        Date d = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DATE, 2);
        d = cal.getTime();
        txt_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d));
        start_time.setText(DateFormatUtil.format(new Date(),"yyyy-MM-dd HH:mm"));
        enrolEndTime_text.setText(DateFormatUtil.format(new Date(),"yyyy-MM-dd HH:mm"));

        // Seeds the list with the null placeholder before the adapter is built, so the grid first
        // shows only the add cell.
        images.add(null);
        mAdapter = new TopicGridPhotoAdapter(this,images);
        imageGridView.setAdapter(mAdapter);

    }

    /**
     * Shows the photo count out of six. Below six elements the placeholder is left out, so three
     * photos plus the null give size 4 and "(3/6)". A full list of six photos with no null shows
     * its raw size, "(6/6)".
     */
    private void setImgNum(List<SNSImage> list){
        if(list.size()<6){
            txt_num_img.setText("("+(list.size()-1)+"/6)");
        }else{
            txt_num_img.setText("("+list.size()+"/6)");
        }
    }

    private void initEvent(){
        btnTime.setonDateListener(new DateTimeButton.DateListener() {
            @Override
            public void getdate(Calendar cal) {
                txt_time.setText(DataUtils.getTime(cal));
            }
        });
        startbtnTime.setonDateListener(new DateTimeButton.DateListener() {
            @Override
            public void getdate(Calendar cal) {
                start_time.setText(DataUtils.getTime(cal));
            }
        });
        enrolEndTime.setonDateListener(new DateTimeButton.DateListener() {
            @Override
            public void getdate(Calendar cal) {
                enrolEndTime_text.setText(DataUtils.getTime(cal));
            }
        });
        mAdapter.setOnDeleteButtonClickListener(new TopicGridPhotoAdapter.OnDeleteButtonClickListener() {
            @Override
            public void onDeleteButtonClick(SNSImage img) {
                // A trailing null means the list was not full, so removing the photo is enough.
                // Otherwise the list held six photos and no placeholder, so a null is put back at
                // the end to restore the add cell.
                if(images.get(images.size()-1)==null){
                    images.remove(img);
                }else{
                    images.remove(img);
                    images.add(null);
                }
                LOG.i(TAG, "images.SIZE:" + images.size());
                mAdapter.notifyDataSetChanged();
                setImgNum(images);
            }
        });
        img_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goImageSelect();
            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Times are read back from the text shown, not from the pickers, and turned into
                // numbers with Utils.getLongTime for comparison.
                String name=et_activity.getText().toString().trim();
                String address=ed_address.getText().toString().trim();
                String num=et_num.getText().toString().trim();
                String content=et_activity_content.getText().toString().trim();
                String starTime=start_time.getText().toString();
                String endTimeStr=txt_time.getText().toString();
                String finalTime=enrolEndTime_text.getText().toString();
                String comment=et_activity_comment.getText().toString();
                startTime=Utils.getLongTime(starTime);
                endTime=Utils.getLongTime(endTimeStr);
                enrolTime=Utils.getLongTime(finalTime);
                // Order checks come first: enrolment must end no later than the start, and the
                // start no later than the end. Only then are topic, content, address and head
                // count checked in that order, and the first empty one is reported. The comment
                // may be empty.
                if(enrolTime>startTime){
                    AlertUtils.toast(TopicPublishBusinessActivity.this,"活动报名时间不能大于活动开始时间 ");
                }else if(startTime>endTime){
                    AlertUtils.toast(TopicPublishBusinessActivity.this,"活动开始时间不能大于活动结束时间 ");
                }else{
                    if(TextUtils.isEmpty(name)){
                        AlertUtils.toast(TopicPublishBusinessActivity.this,"活动主题不能为空!");
                    }else if(TextUtils.isEmpty(content)){
                        AlertUtils.toast(TopicPublishBusinessActivity.this,"活动内容不能为空!");
                    }else if(TextUtils.isEmpty(address)){
                        AlertUtils.toast(TopicPublishBusinessActivity.this,"活动地址不能为空!");
                    }else if(TextUtils.isEmpty(num)){
                        AlertUtils.toast(TopicPublishBusinessActivity.this,"活动人数不能为空!");
                    }else{
                        RequestParams params= PhpParamsUtil.getInstances().publishBussinessActivity(userInfo,
                                name, address, num, content, starTime, endTimeStr, finalTime, comment);
                        // Each photo is sent as "photo[i]" using its list position, and the null
                        // placeholder is skipped. Because the null is always last, the indices run
                        // 0, 1, 2 with no gaps. The file sent is thumbnailPath, which holds the
                        // compressed copy when one was made.
                        if(images!=null&&images.size()>0){
                            for(int i=0;i<images.size();i++){
                                if(images.get(i)!=null){
                                    params.addBodyParameter("photo[" + i + "]", new File(images.get(i).thumbnailPath));
                                }
                            }
                        }
                        showLoadingDialog("正在提交,请稍后");
                        // "activity" and "zanju" map to separate store endpoints under the
                        // configured bbsHost. No request is sent for other type values.
                        if(type.equals("activity")){
                            submit(params, FrameConfig.getConfigItem("bbsHost")+"/activity/androidmerchantstore");
                        }else if(type.equals("zanju")){
                            submit(params,FrameConfig.getConfigItem("bbsHost")+"/activity/bureau/androidmerchantstore");
                        }

                    }
                }
            }
        });

    }

    /**
     * Posts the form and parses the reply as a PublishBean. Both callbacks close the loading
     * dialog opened by the publish handler.
     */
    private void submit(RequestParams params,String uri){
        mApplication.getmHttpRequest().httpPost(TopicPublishBusinessActivity.this,
                uri, params,
                PublishBean.class, new RequestResultCallBack() {
                    @Override
                    public void onSucess(EntityObject result) {
                        hideLoadingDialog();
                        PublishBean bean = (PublishBean) result;
                        // Return code "1000" means the post was created, and the response message
                        // then holds its URL. The part after "show/" is passed on as the code. The
                        // same URL, with plotId, uniqueCode and sessionId query values added, is
                        // opened in WebActivity. This activity then finishes.
                        if (result.getReturnCode().equals("1000")) {
                            AlertUtils.toast(TopicPublishBusinessActivity.this, "发布成功!");
                            String code = bean.getResponseBody().getMessage().split("show/")[1];
                            Intent intent = new Intent(TopicPublishBusinessActivity.this,WebActivity.class);
                            intent.putExtra("goUrlTitle", "活动详情");
                            intent.putExtra("code",code);
                            intent.putExtra("type", "2");
                            intent.putExtra("shareType","1");
                            intent.putExtra("goUrl", bean.getResponseBody().getMessage()+"?plotId="+ userInfo.getCommunityId()
                                    + "&uniqueCode=" + userInfo.getUniqueCode() + "&sessionId=" + SettingUtils.getSessionId());
                            startActivity(intent);
                            finish();
                            // Clears the image cache folder, which holds the camera captures
                            // written by goImageSelect.
                            FileUtil.deleteAllFiles(new File(Constant.CACHE_DIR_IMAGE));
                        } else {
                            // Any other return code shows the server's message to the user.
                            AlertUtils.toast(TopicPublishBusinessActivity.this, bean.getResponseBody().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        AlertUtils.toast(TopicPublishBusinessActivity.this, errorMsg);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Lets the user choose the camera (item 0) or the gallery picker (any other item).
     */
    private void goImageSelect() {
        SelectImageDialog selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.OnItemClickListener() {
            @Override
            public void onClick(SelectImageDialog dialog, int index) {
                if (index == 0) {
                    // Each capture gets a fresh UUID file in the image cache. The result returns
                    // under GET_IMAGES.
                    photoPath = Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID();
                    tempFile = new File(photoPath);
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentCamera.putExtra("orientation", 0);
                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                    startActivityForResult(intentCamera, GET_IMAGES);
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(TopicPublishBusinessActivity.this, ImageChoiceActivity.class);
                    // Allows only the free slots. For example, two photos plus the null give size
                    // 3, so 6 - 3 + 1 = 4 more may be picked. The result returns under request
                    // code 0.
                    intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, TopicPublishBusinessActivity.MAX_UPLOAD_IMAGE - images.size() + 1);
                    intent.putExtra(ImageChoiceActivity.TITLE, "选择图片");
                    intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            }
        });
        selectImageDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled results are ignored, for every request code.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 0:
                    // The outer catch logs and drops any failure while handling the picked items,
                    // such as a missing result.
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) result.getSerializableExtra("images");
                        if (!selectedImages.isEmpty()) {
                            for (AlbumItem ai : selectedImages) {
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + ai.getFilePath());
                                String imgaPath = null;
                                try {
                                    // A picture that fails to compress is skipped, and the rest
                                    // are still handled.
                                    imgaPath = BitmapUtil.commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
                                } catch (Exception e) {
                                    continue;
                                }
                                File file = new File(imgaPath);
                                // If the compressed file does not exist, the original file path is
                                // used as the thumbnail instead.
                                if (!file.exists()) {
                                    ai.setThumbnail(ai.getFilePath());
                                } else
                                    ai.setThumbnail(imgaPath);
                                createSNSImage(ai);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case GET_IMAGES:
                    // The rotation angle is read from the captured file before loading it, and is
                    // stored on the image so it can be used later.
                    int degree = BitmapUtil.getBitmapDegree(photoPath);
                    LOG.i(TAG, "拍照后旋转的角度：" + degree);
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoPath);
                    String imgaPath = null;
                    // The compressed copy's path is used for both the path and the thumbnail of
                    // the new image.
                    imgaPath = BitmapUtil.commpressImg(bitmap, StringUtils.getUUID() + ".jpg");
                    createSNSImage(imgaPath,degree);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Requests 2 and 3 send the image to PictureUtil.startPhotoZoom: the camera
                    // file for 2 and the returned data URI for 3.
                    PictureUtil.startPhotoZoom(TopicPublishBusinessActivity.this, Uri.fromFile(tempFile));
                    break;
                // 回调加载图片
                case 3:
                    PictureUtil.startPhotoZoom(TopicPublishBusinessActivity.this, result.getData());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an upload entry from a gallery pick. The entry has type 2, fixed sizes (ohi 680, owi
     * 960, thi and twi 300) and new UUID names for image and thumbnail.
     */
    private void createSNSImage(AlbumItem ai) {
        SNSImage img = new SNSImage();
        img.type = 2;
        img.thumbnailPath = ai.getThumbnail();
        img.path = ai.getFilePath();
        String orgImageName = StringUtils.getUUID();
        img.image = orgImageName;
        img.ohi = 680;
        img.owi = 960;
        String thumbnailImageName = StringUtils.getUUID();
        img.thumbnail = thumbnailImageName;
        img.thi = 300;
        img.twi = 300;
        // Inserting at size - 1 places the photo just before the null placeholder. When this makes
        // seven elements, for example five photos plus null plus the new one, the last element
        // (the null) is removed, which leaves six photos.
        images.add(images.size()-1, img);
        if(images.size() == MAX_UPLOAD_IMAGE + 1) {
            images.remove(images.size()-1);
        }
        setImgNum(images);
    }

    /**
     * Camera version of the entry builder. It uses the same fixed fields and list rule as the
     * gallery version, and also records the rotation angle.
     */
    private void createSNSImage(String path, int degree) {
        SNSImage img = new SNSImage();
        img.type = 2;
        img.thumbnailPath = path;
        img.path = path;
        img.rotateDegree = degree;
        String orgImageName = StringUtils.getUUID();
        img.image = orgImageName;
        img.ohi = 680;
        img.owi = 960;
        String thumbnailImageName = StringUtils.getUUID();
        img.thumbnail = thumbnailImageName;
        img.thi = 300;
        img.twi = 300;
        images.add(images.size()-1, img);
        if(images.size() == MAX_UPLOAD_IMAGE + 1) {
            images.remove(images.size()-1);
        }

        // The grid is refreshed here only when a capture path is set. The camera branch of
        // onActivityResult refreshes it again in any case.
        if(!TextUtils.isEmpty(photoPath)) {
            mAdapter.notifyDataSetChanged();
        }
        setImgNum(images);
    }
}
