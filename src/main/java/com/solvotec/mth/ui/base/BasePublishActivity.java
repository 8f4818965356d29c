/*
 * Runs a publish screen with a text box and an optional grid of up to nine photos, and uploads the
 * photos to OSS after the text has been accepted. The shared `images` list backs the grid and
 * keeps a trailing null as the "add" cell. Camera and gallery results insert entries in front of
 * that cell. The right title button validates and calls the `goPublish` hook; `success` then
 * either posts a `PublishEvent` at once or starts a background thread. That thread strips the null
 * cell, writes an original and a thumbnail cache file for each photo, and uploads both. The
 * `PublishEvent` is posted once every thumbnail has uploaded, and failed objects go to
 * `UploadFailureImageManager` for retry.
 */
package com.solvotec.mth.ui.base;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.R;
import com.solvotec.mth.adapter.PhotoGridViewAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UploadImage;
import com.solvotec.mth.component.PhotoGridView;
import com.solvotec.mth.dialog.SelectImageDialog;
import com.solvotec.mth.event.ExpericeAddEvent;
import com.solvotec.mth.event.PublishEvent;
import com.solvotec.mth.manager.UploadFailureImageManager;
import com.solvotec.mth.network.OssFileLoader;
import com.solvotec.mth.ui.ImageChoiceActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.BitmapUtil;
import com.solvotec.mth.utils.JSONUtil;
import com.solvotec.mth.utils.MTHUtils;
import com.solvotec.mth.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses must say whether photos are used through `isPublishImages`. They can also override
 * the hint, initial text, title, image type, OSS path, publish type, validation and `goPublish` to
 * adapt the screen to one kind of post.
 */
public abstract class BasePublishActivity extends BaseGrayTitle2LoadingActivity implements AdapterView.OnItemClickListener, PhotoGridViewAdapter.OnDeleteButtonClickListener {

    public static final String TAG = "BasePublishActivity";

    /**
     * Request code for the camera intent, matched in `onActivityResult` together with `GET_IMAGES`
     * for the gallery picker.
     */
    private static final int GET_PTOHO = 0;

    private static final int GET_IMAGES = 1;

    /**
     * The nine-photo limit is also written as the literals 9 and 10 in `goImageSelect` and the add
     * methods, so changing this constant alone does not move it.
     */
    public static final int MAX_UPLOAD_IMAGE = 9;

    // 主要是发表的时候有原图和一张缩略图
    public static final int PUBLISH_ORG_IMAGE = 0;
    public static final int PUBLISH_THU_IMAGE = 1;

    /**
     * Grid data: while fewer than nine photos are present, the last element is null and draws as
     * the add cell. The list is read and changed both on the UI thread and in `MyRunnable`.
     */
    protected List<SNSImage> images = new ArrayList<SNSImage>();
    protected PhotoGridViewAdapter adapter;
    protected PhotoGridView imageGridView;

    protected EditText etContent;

    private Uri imageUri;

    private File imageFile;
    /**
     * Camera output file. `photoPath` is saved in `onSaveInstanceState`, so it is still known if
     * the activity is recreated while the camera app is in front.
     */
    File photoFile;
    public String photoPath = "";
    private boolean isOrgImagePublishScuccess = false;
    private boolean isThuImagePublishScuccess = false;
    private boolean isPublishImageSuccess = false;
    private boolean isPublishFailure = false;

    private UploadFailureImageManager uploadFailureImageManager;

    /**
     * Upload counters bumped from OSS success callbacks and compared with `totalImagesNum`, which
     * `uploadImages` sets to the number of photos sent.
     */
    int imagesThumailNum = 0;
    int imagesOrgNum = 0;
    int totalImagesNum = 0;
    /**
     * Filled from the `experience` field of an activity-add response and forwarded in an
     * `ExpericeAddEvent`.
     */
    String experience = "";
    public abstract boolean isPublishImages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path before anything else lets a camera result that arrives after
        // recreation still find the file it asked the camera to write.
        if (savedInstanceState != null && savedInstanceState.getString("photoPath") != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        LOG.i(TAG, "onCreate....");
        // The view lookups in `bindViews` must run after `setContentView`, or `findViewById` would
        // return null.
        initDatas();
        setContentView(R.layout.activity_publish_base);
        bindViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    private void initDatas() {
        uploadFailureImageManager = UploadFailureImageManager.getInstance();
    }

    private void bindViews() {
        etContent = (EditText) findViewById(R.id.etContent);
        etContent.setHint(setEtHint());
        etContent.setText(setText());
        LOG.i(TAG, "etContent:   " + etContent.getText().toString());
        // The grid and adapter are only set up when photos are enabled; otherwise `adapter` stays
        // null, so the image paths must not be reached.
        if (isPublishImages())
            setAboutImages();
    }

    protected String setEtHint() {
        return "";
    }

    protected String setText() {
        return "";
    }

    /**
     * 设置图片的相关
     */
    protected void setAboutImages() {
        imageGridView = (PhotoGridView) findViewById(R.id.imageGridView);
        imageGridView.setVisibility(View.VISIBLE);
        // The null placeholder is the add cell; every insert goes in front of it so it stays last.
        images.add(null);
        LOG.i(TAG, "images.SIZE: " + images.size() + " images: " + images);
        adapter = new PhotoGridViewAdapter(this, images);
        imageGridView.setAdapter(adapter);
        imageGridView.setOnItemClickListener(this);
        adapter.setOnDeleteButtonClickListener(this);
    }

    protected String getTheTitle() {
        return "发布";
    }

    @Override
    public void setAboutTitle() {
        setTitle(getTheTitle());
        setTitleColor(getResources().getColor(R.color.white));

        // 设置TitleBar的背景
        setTitleBgColor(getResources().getColor(R.color.main_orange));
        setStatusBarColor(R.color.main_orange);
        // 设置返回字体
        setLeftText("取消");
        setLeftTextColor(getResources().getColor(R.color.white));
        setLeftImageIsVisible(false);
        setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                finish();
            }
        });

        setRightText1("发布");
        ColorStateList csl = getResources().getColorStateList(R.color.text_color_white_to_gray);
        setRightText1Color(csl);
        setRightText1OnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
                // Disabling the button blocks a second submit. It is enabled again in `success`,
                // `failure`, `loadError` and the upload failure callbacks.
                if (validate()) {
                    tvRight1.setEnabled(false);
                    goPublish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the null add cell opens the picker; taps on existing photos do nothing here.
        if (images.get(position) == null)
            goImageSelect();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void goImageSelect() {
        SelectImageDialog selectImageDialog = new SelectImageDialog(this, new SelectImageDialog.OnItemClickListener() {
            @Override
            public void onClick(SelectImageDialog dialog, int index) {
                // Index 0 starts the camera; any other index opens the in-app gallery for a
                // multi-select.
                if (index == 0) {
                    takeAPicture();
                    dialog.dismiss();

                } else {
                    Intent intent = new Intent();
                    intent.setClass(BasePublishActivity.this, ImageChoiceActivity.class);
                    // The remaining slots are 9 minus the photos, counting the null cell in
                    // `size`. Example: 3 photos plus the null give size 4, so 9 - 4 + 1 = 6 more
                    // may be chosen.
                    intent.putExtra(ImageChoiceActivity.KEY_MAX_COUNT, 9 - images.size() + 1);
                    intent.putExtra(ImageChoiceActivity.TITLE, getImagesTitle());
                    intent.putExtra(ImageChoiceActivity.SHOW_TYPE, ImageChoiceActivity.SHOW_TYPE_HAVE_DRAW);

                    startActivityForResult(intent, GET_IMAGES);
                    dialog.dismiss();
                }
            }
        });
        selectImageDialog.show();
    }

    private void takeAPicture() {
        // A random name under the image cache dir. The same path is later read for EXIF rotation
        // and stored as the entry's source path.
        photoPath = Constant.CACHE_DIR_IMAGE + "/" + StringUtils.getUUID();
        photoFile = new File(photoPath);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra("orientation", 0);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startActivityForResult(intentCamera, GET_PTOHO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOG.i(TAG, "onDestroy....");
    }

    protected String getImagesTitle() {
        return "选择图片";
    }

    /**
     * Builds an entry from a bitmap already in memory: the file name becomes the original's key,
     * and the width and height come from the scaled bitmaps. If `getThumbnail` hands back the same
     * bitmap object, the thumbnail reuses the original's name, and only a distinct thumbnail
     * bitmap is recycled.
     */
    public void pack(Bitmap bitmap, File file) {
        SNSImage snsImage = new SNSImage();
        snsImage.type = getSNSImageType();

        String orgImageName = file.getName();
        Bitmap orgBitmap = BitmapUtil.getThumbnail800(bitmap, file.getName());
        snsImage.image = orgImageName;
        snsImage.ohi = orgBitmap.getHeight();
        snsImage.owi = orgBitmap.getWidth();

        String thumbnailImageName = StringUtils.getUUID();
        Bitmap thumbnailBitmap = BitmapUtil.getThumbnail(bitmap, thumbnailImageName);
        snsImage.thi = thumbnailBitmap.getHeight();
        snsImage.twi = thumbnailBitmap.getWidth();

        if (thumbnailBitmap == bitmap) {
            snsImage.thumbnail = snsImage.image;
        } else {
            snsImage.thumbnail = thumbnailImageName;
            thumbnailBitmap.recycle();
        }
        bitmap.recycle();
        // Inserting at `size - 1` keeps the null last. Example: [a, null] becomes [a, b, null].
        images.add(images.size() - 1, snsImage);

        // A size of 10 after an insert means nine photos plus the add cell, so the cell is dropped
        // and no more can be picked. `onDeleteButtonClick` puts it back.
        if (images.size() == 10)
            images.remove(images.size() - 1);

        adapter.notifyDataSetChanged();
    }

    /**
     * Gallery entry: the original and thumbnail get fresh UUID names that serve as both cache file
     * names and OSS object keys. The 960x680 and 300x300 sizes are only targets, replaced with
     * real sizes in `compressImages`.
     */
    private void createSNSImage(AlbumItem albumItem) {
        SNSImage snsImage = new SNSImage();
        snsImage.type = getSNSImageType();

        snsImage.thumbnailPath = albumItem.getThumbnail();
        snsImage.path = albumItem.getFilePath();

        String orgImageName = StringUtils.getUUID();
        snsImage.image = orgImageName;
        snsImage.ohi = 680;
        snsImage.owi = 960;

        String thumbnailImageName = StringUtils.getUUID();
        snsImage.thumbnail = thumbnailImageName;
        snsImage.thi = 300;
        snsImage.twi = 300;

        images.add(images.size() - 1, snsImage);
        if (images.size() == 10)
            images.remove(images.size() - 1);
    }

    /**
     * Camera entry: the captured file is both source and preview, and the EXIF rotation is kept so
     * `compressImages` can rotate the output files. It takes the same place-before-the-add-cell
     * and nine-cap steps as the gallery version.
     */
    private void createSNSImage(String path, int rotateDegree) {
        SNSImage snsImage = new SNSImage();
        snsImage.type = getSNSImageType();

        snsImage.thumbnailPath = path;
        snsImage.path = path;
        snsImage.rotateDegree = rotateDegree;

        String orgImageName = StringUtils.getUUID();
        snsImage.image = orgImageName;
        snsImage.ohi = 680;
        snsImage.owi = 960;

        String thumbnailImageName = StringUtils.getUUID();
        snsImage.thumbnail = thumbnailImageName;
        snsImage.thi = 300;
        snsImage.twi = 300;

        images.add(images.size() - 1, snsImage);
        if (images.size() == 10)
            images.remove(images.size() - 1);
        if (!TextUtils.isEmpty(photoPath))
            adapter.notifyDataSetChanged();
    }

    /**
     * Stores only a preview path and placeholder sizes; no source `path` is set, which is what
     * `compressImages` reads.
     */
    private void pack(Bitmap bitmap, String imagePath) {
        SNSImage snsImage = new SNSImage();
        snsImage.type = getSNSImageType();

        snsImage.thumbnailPath = imagePath;

        String orgImageName = StringUtils.getUUID();
        snsImage.image = orgImageName;
        snsImage.ohi = 680;
        snsImage.owi = 960;

        String thumbnailImageName = StringUtils.getUUID();
        snsImage.thumbnail = thumbnailImageName;
        snsImage.thi = 300;
        snsImage.twi = 300;

        images.add(images.size() - 1, snsImage);
        if (images.size() == 10)
            images.remove(images.size() - 1);
        adapter.notifyDataSetChanged();
    }

    protected int getSNSImageType() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.i(TAG, "onActivityResult....");
        // Cancelled or failed picks change nothing.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case GET_PTOHO:
                // The rotation is read right away, but the entry is built 50 ms later through a
                // `Handler` on the main looper, so list and adapter changes happen on the UI
                // thread.
                final int rotateDegree = BitmapUtil.getBitmapDegree(BasePublishActivity.this.photoPath);
                LOG.i(TAG, "拍照后旋转的角度：" + rotateDegree);
                Handler myHandler = new Handler();
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createSNSImage(BasePublishActivity.this.photoPath, rotateDegree);
                        adapter.notifyDataSetChanged();
                    }
                }, 50);
                break;

            case GET_IMAGES:
                try {
                    // Any failure here, such as null `data`, a missing extra or a bad cast, is
                    // caught and logged, and no photos are added.
                    ArrayList<AlbumItem> selectedImages = (ArrayList<AlbumItem>) data.getSerializableExtra("images");
                    if (!selectedImages.isEmpty()) {

                        // The delays grow as 50, 100, 150 ms, so the picked photos are inserted
                        // one per message in selection order.
                        int delayIndex = 1;
                        for (final AlbumItem ai : selectedImages) {
                            LOG.i(TAG, "AlbumItem:" + ai);
                            Handler handler = new Handler();

                            Runnable r = new Runnable() {
                                public void run() {
                                    createSNSImage(ai);
                                    adapter.notifyDataSetChanged();
                                }
                            };

                            handler.postDelayed(r, delayIndex++ * 50);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Strips the trailing add cell, which changes `images`. It then starts uploads with no
     * listener for the existing cache files of each entry and returns the text made by
     * `MTHUtils.getSNSImageInfoList`. An empty list, or one holding only the null cell, returns
     * "".
     */
    protected String getImages() {
        String images = "";
        if (this.images.isEmpty()) {
            images = "";
        } else {

            if (this.images.get(this.images.size() - 1) == null)
                this.images.remove(this.images.size() - 1);

            if (this.images.isEmpty()) {
                images = "";
            } else {
                for (int i = 0; i < this.images.size(); i++) {
                    SNSImage snsImage = this.images.get(i);
                    if (snsImage != null) {
                        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-article-file", snsImage.image, new File(Constant.CACHE_DIR_IMAGE + "/" + snsImage.image), null);
                        OssFileLoader.asyncUpload("oss-mth-2", "shume-prod-article-file", snsImage.thumbnail, new File(Constant.CACHE_DIR_IMAGE + "/" + snsImage.thumbnail), null);
                    }
                }
                images = MTHUtils.getSNSImageInfoList(this.images);
            }
        }
        return images;
    }

    protected String getContent() {
        String content = etContent.getText().toString();
        return content;
    }

    /**
     * Compression decodes and writes bitmaps, so it runs on a new thread instead of the UI thread.
     */
    protected void publishImage() {
        try {
            Thread thread = new Thread(new MyRunnable());
            thread.start();
        } catch (Exception ex) {
            tvRight1.setEnabled(true);
            ex.printStackTrace();
        }
    }

    class MyRunnable implements Runnable {

        @Override
        public void run() {
            // The order matters: the null cell must go before `compressImages` reads fields of
            // each entry, and the cache files must be written before `uploadImages` reads them.
            removeNullImage();
            if (!images.isEmpty()) {
                compressImages();
                uploadImages(images);
            }
        }

    }

    /**
     * Ignores its argument and only asks the failure manager to retry what it already holds.
     */
    public void uploadUploadImages(List<UploadImage> uploadImages) {
        uploadFailureImageManager.startUploadFailureImages();
    }

    public void saveUploadImages(List<UploadImage> uploadImages) {
        uploadFailureImageManager.saveUploadImages(uploadImages);
    }

    /**
     * Makes two upload records per photo: `sizeType` 0 for the original and 1 for the thumbnail.
     * Three photos give six records. Entries must not be null, so the add cell has to be removed
     * first.
     */
    public List<UploadImage> createUploadImages() {
        List<UploadImage> uploadImages = new ArrayList<UploadImage>();
        if (images.isEmpty() == false) {
            for (int i = 0; i < images.size(); i++) {
                SNSImage snsImage = images.get(i);
                UploadImage orgImage = new UploadImage();
                orgImage.owi = snsImage.owi;
                orgImage.ohi = snsImage.ohi;
                orgImage.ow = snsImage.ow;
                orgImage.oh = snsImage.oh;
                orgImage.path = snsImage.path;
                orgImage.rotateDegree = snsImage.rotateDegree;
                orgImage.bucketName = "oss-mth-2";
                orgImage.mainPath = getOssPath();
                orgImage.objectKey = snsImage.image;
                orgImage.localPath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.image;
                orgImage.sizeType = 0;
                uploadImages.add(orgImage);

                UploadImage thuImage = new UploadImage();
                thuImage.twi = snsImage.twi;
                thuImage.thi = snsImage.thi;
                thuImage.tw = snsImage.tw;
                thuImage.th = snsImage.th;
                thuImage.path = snsImage.thumbnailPath;
                thuImage.thumbnailPath = snsImage.thumbnailPath;
                thuImage.rotateDegree = snsImage.rotateDegree;
                thuImage.bucketName = "oss-mth-2";
                thuImage.mainPath = getOssPath();
                thuImage.objectKey = snsImage.thumbnail;
                thuImage.localPath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.thumbnail;
                thuImage.sizeType = 1;
                uploadImages.add(thuImage);
            }
        }
        return uploadImages;
    }

    /**
     * 生成缩略图，如果用户想要更改某些东西，更改这个就行了。
     */
    public void compressImages() {
        // path是拍照或者选择后的图片路径

        for (int i = 0; i < images.size(); i++) {
            SNSImage snsImage = images.get(i);
            LOG.i(TAG, "发送的图片：" + snsImage);
            LOG.v(TAG, " 上传图片的张数(对数(缩略图/原图))： " + images.size());
            String orgCachePath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.image;

            // Decodes the source toward the stored target size with factor 1.5, or 0.3 for the
            // thumbnail, and writes to the cache path named by the entry's key. If it returns
            // null, the placeholder sizes stay as they are.
            Bitmap orgBitmap = BitmapUtil.getThumbnail(snsImage.path, snsImage.owi, snsImage.ohi, 1.5F, orgCachePath);
            if (orgBitmap != null) {
                // A rotated file is rewritten only when EXIF gave a nonzero angle.
                if (snsImage.rotateDegree != 0)
                    BitmapUtil.saveBitmapToFile(orgBitmap, orgCachePath, snsImage.rotateDegree);
                // The real decoded size replaces the placeholder, so later image info and upload
                // records report it.
                snsImage.ohi = orgBitmap.getHeight();
                snsImage.owi = orgBitmap.getWidth();
            }
            String thumbnailCachePath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.thumbnail;
            Bitmap thumbnailBitmap = BitmapUtil.getThumbnail(snsImage.path, snsImage.twi, snsImage.thi, 0.3F, thumbnailCachePath);
            if (thumbnailBitmap != null) {
                if (snsImage.rotateDegree != 0)
                    BitmapUtil.saveBitmapToFile(thumbnailBitmap, thumbnailCachePath, snsImage.rotateDegree);
                snsImage.thi = thumbnailBitmap.getHeight();
                snsImage.twi = thumbnailBitmap.getWidth();
            }
        }
    }

    /**
     * Only the last element is checked, which is the only place the add cell lives.
     */
    public void removeNullImage() {
        // 删除空的东西
        if (!images.isEmpty()) {
            // 删除null值
            if (images.get(images.size() - 1) == null)
                images.remove(images.size() - 1);
        }
    }

    /**
     * Starts two async uploads per photo. Completion is judged by thumbnails alone: with 3 photos,
     * `postPublishSuccess` fires on the third thumbnail success whether or not the originals have
     * finished. An empty list falls through to `goPublish`.
     */
    protected void uploadImages(List<SNSImage> images) {
        if (!images.isEmpty()) {
            int imgs = images.size();
            totalImagesNum = imgs;
            for (int i = 0; i < imgs; i++) {
                {
                    final SNSImage snsImage = images.get(i);
                    if (snsImage != null) {
                        final String ossPath = getOssPath();
                        OssFileLoader.asyncUpload("oss-mth-2", ossPath, snsImage.image, new File(Constant.CACHE_DIR_IMAGE + "/" + snsImage.image), new OssFileLoader.OssFileUploadListener() {
                            @Override
                            public void onUploadSuccess(String objectKey) {
                                // Counts finished originals; reaching the total triggers nothing
                                // further.
                                imagesOrgNum = imagesOrgNum + 1;
                                LOG.i(TAG, "上传完原图" + imagesOrgNum + "张");
                                if (imagesOrgNum == totalImagesNum) {
                                    // 成功后，进行回调。
                                }
                            }

                            @Override
                            public void onUploadProgress(String objectKey, int byteCount, int totalSize) {

                            }

                            @Override
                            public void onUploadFailure(String objectKey, OSSException ossException) {
                                try {
                                    // On failure the button is enabled again, and the failed
                                    // object, with its bucket, path, key and local file, is handed
                                    // to the failure manager, which is told to start retrying.
                                    tvRight1.setEnabled(true);
                                    ossException.printStackTrace();
                                    LOG.e(TAG, " 上传失败: " + ossException.toString());

                                    UploadImage uploadImage = new UploadImage();
                                    uploadImage.bucketName = "oss-mth-2";
                                    uploadImage.mainPath = ossPath;
                                    uploadImage.objectKey = snsImage.image;
                                    uploadImage.localPath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.image;
                                    saveFailureUploadImage(uploadImage);
                                    uploadFailureImageManager.startUploadFailureImages();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        OssFileLoader.asyncUpload("oss-mth-2", ossPath, snsImage.thumbnail, new File(Constant.CACHE_DIR_IMAGE + "/" + snsImage.thumbnail), new OssFileLoader.OssFileUploadListener() {

                            @Override
                            public void onUploadSuccess(String objectKey) {
                                // `postPublishSuccess` fires when this count equals
                                // `totalImagesNum`; the counter is not reset here.
                                imagesThumailNum = imagesThumailNum + 1;
                                LOG.i(TAG, "上传完缩略图" + imagesThumailNum + "张");
                                if (imagesThumailNum == totalImagesNum) {
                                    postPublishSuccess();

                                }
                            }

                            @Override
                            public void onUploadProgress(String objectKey, int byteCount, int totalSize) {

                            }

                            @Override
                            public void onUploadFailure(String objectKey, OSSException ossException) {
                                try {
                                    tvRight1.setEnabled(true);
                                    ossException.printStackTrace();
                                    LOG.e(TAG, "缩略图 ossException: " + ossException.toString());
                                    UploadImage uploadImage = new UploadImage();
                                    uploadImage.bucketName = "oss-mth-2";
                                    uploadImage.mainPath = ossPath;
                                    uploadImage.objectKey = snsImage.thumbnail;
                                    uploadImage.localPath = Constant.CACHE_DIR_IMAGE + "/" + snsImage.thumbnail;
                                    saveFailureUploadImage(uploadImage);
                                    uploadFailureImageManager.startUploadFailureImages();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });// 缩略图

                    }
                    // Checked after each photo's uploads have been queued, so it can only stop the
                    // photos not yet queued.
                    if (isPublishFailure)
                        break;
                }
            }
        } else {
            goPublish();
        }

    }

    protected void saveFailureUploadImage(UploadImage uploadImage) {
        LOG.i(TAG, "失败保存图片：" + uploadImage);
        uploadFailureImageManager.saveUploadFailureImage(uploadImage);
    }

    /**
     * Tells listeners a post finished, with the kind taken from `getPublishType`. The flag resets
     * have no other effect in this class.
     */
    private void postPublishSuccess() {
        isOrgImagePublishScuccess = false;
        isThuImagePublishScuccess = false;
        isPublishImageSuccess = false;
        PublishEvent publishEvent = new PublishEvent();
        publishEvent.isSuceess = true;
        publishEvent.type = getPublishType();
        EventBus.getDefault().post(publishEvent);
    }

    protected String getOssPath() {
        return "shume-prod-article-file";
    }

    /**
     * The base version only removes the trailing add cell. Subclasses send the request, and its
     * result comes back through `success` with the request's `urlId`.
     */
    protected void goPublish() {
        if (!images.isEmpty()) {
            if (images.get(images.size() - 1) == null) {
                images.remove(images.size() - 1);
            }
        }
    }

    protected boolean validate() {
        return true;
    }

    @Override
    protected void success(int urlId, int state, int connectionId, Object obj) {
        tvRight1.setEnabled(true);

        // The add requests share one rule: with no photos, report success and post `PublishEvent`
        // now; otherwise start the background upload, whose thumbnail callbacks post the event.
        // `finish()` closes the screen without stopping that thread.
        if (urlId == R.string.activityAdd) {

            JSONObject jsonObject = (JSONObject) obj;
            // The awarded experience value is posted for other screens before the photos are
            // handled.
            experience = JSONUtil.getString(jsonObject, "experience");
            postExpericeAddEvent(experience);

            if (images.isEmpty()) {
                AlertUtils.toast(this, "发送成功");
                postPublishSuccess();
            } else {
                publishImage();
                AlertUtils.toast(this, "发送中");
            }

            finish();
        }

        if (urlId == R.string.topicAdd) {

            if (images.isEmpty()) {
                AlertUtils.toast(this, "发送成功");
                postPublishSuccess();
            } else {
                publishImage();
                AlertUtils.toast(this, "发送中");
            }
            finish();
        }

        if (urlId == R.string.idleAdd) {

            if (images.isEmpty()) {
                AlertUtils.toast(this, "发送成功");
                postPublishSuccess();
            } else {
                publishImage();
                AlertUtils.toast(this, "发送中");
            }
            finish();
        }

        if (urlId == R.string.advertAdd) {
            if (images.isEmpty()) {
                AlertUtils.toast(this, "发送成功");
                postPublishSuccess();
            } else {
                publishImage();
                AlertUtils.toast(this, "发送中");
            }
            finish();
        }

        // Feedback shows its own toast and posts no `PublishEvent` when there are no photos.
        if (urlId == R.string.feedback) {

            if (images.isEmpty()) {
                AlertUtils.toast(this, "提交成功");
            } else {
                publishImage();
                AlertUtils.toast(this, "发送中");
            }
            finish();
        }
    }

    private void postExpericeAddEvent(String experice) {
        ExpericeAddEvent expericeAddEvent = new ExpericeAddEvent();
        // Event type 0, with the experience value from the activity-add response.
        expericeAddEvent.eventType = 0;
        expericeAddEvent.experice = experice;
        EventBus.getDefault().post(expericeAddEvent);
    }

    protected int getPublishType() {
        return 1;
    }

    @Override
    protected void failure(int urlId, int state, int connectionId, Object data) {
        super.failure(urlId, state, connectionId, data);
        tvRight1.setEnabled(true);
    }

    @Override
    public void loadError(int urlId, int connectionId, Object data) {
        super.loadError(urlId, connectionId, data);
        tvRight1.setEnabled(true);
    }

    @Override
    public void onDeleteButtonClick(SNSImage snsImage) {
        // If the add cell is already last, removing the photo is enough. Otherwise the list was
        // full at nine with no cell, so one is put back. Example: 9 photos become 8 plus null.
        if (images.get(images.size() - 1) == (null)) {// 末尾已有添加位，直接删除
            images.remove(snsImage);

        } else {
            images.remove(snsImage);
            images.add(null);
        }
        LOG.i(TAG, "images.SIZE:" + images.size());
        adapter.notifyDataSetChanged();
    }
}
