/*
 * Displays remote images in an ImageView through the shared Universal Image Loader instance,
 * choosing placeholder, caching and corner rounding for each kind of image. Every constructor
 * stores the context and calls init, so the options field starts as the factory default before any
 * load call. The load methods turn a key or id into a URL with FileURLBuilder and hand it to the
 * loader, which fills this view asynchronously. The options come either from ImageOptionFactory or
 * from getOptions. displayAtBackground instead fetches the bitmap and sets it as the view
 * background, and the URL kept in originalUrl is read back through getUrl.
 */
package com.solvotec.mth.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.solvotec.mth.MthApplication;
import com.solvotec.mth.R;
import com.solvotec.mth.utils.FileURLBuilder;
import com.solvotec.mth.utils.ImageOptionFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class WebImageView extends ImageView implements View.OnClickListener {

    /**
     * Type codes passed to getOptions, and to ImageOptionFactory.createOption by several load
     * methods. In getOptions each code picks the placeholder drawable, and ARTICLE_BRIEF_IMAGE2
     * and USER_HEADER2 also get radius-10 rounded corners.
     */
    public static final int ARTICLE_BRIEF_IMAGE = 1;//文章简图
    public static final int PERSON_INFO_BG = 2;//个人中心背景图
    public static final int COMMUNITY_INFO_BG = 3;//我的社区背景图
    public static final int USER_HEADER = 4;//用户头像
    public static final int IDLE_DETAIL = 5;//闲置详情
    public static final int AD_IMAGE1 = 6;

    public static final int ARTICLE_BRIEF_IMAGE2 = 7;//带圆角

    public static final int USER_HEADER2 = 8;//带圆角

    public static final int AD_IMAGE2 = 9;

    /**
     * Shared by load(); the two-argument load replaces it with a copy carrying the placeholder, so
     * a placeholder set once stays for later calls.
     */
    DisplayImageOptions options;

    /**
     * Kept for resource lookups inside the background-loading callbacks of displayAtBackground.
     */
    Context _context;
    /**
     * thumb is the URL actually shown by display; originalUrl is stored for getUrl.
     */
    private String thumb, originalUrl;

    /**
     * Resets the shared options to the factory default, discarding any placeholder added by
     * load(url, rid).
     */
    public void init() {
        options = ImageOptionFactory.getDefaultOption();
    }

    public String getUrl() {
        return originalUrl;
    }

    public void setUrl(String url) {
        originalUrl = url;
    }

    /**
     * Shows url with the shared options. When rid is positive, that resource is shown at once and
     * also becomes the image for empty and failed URIs. Passing 0, as load(url) does, keeps
     * whatever placeholder an earlier call put into options.
     */
    public void load(String url, int rid) {
        if (rid > 0) {
            // cloneFrom copies every current setting, so only the empty-URI and fail images
            // change; the result is stored back into the field for later calls.
            options = new DisplayImageOptions.Builder().cloneFrom(options)
                    .showImageForEmptyUri(rid).showImageOnFail(rid).build();
            // Puts rid on screen before the request starts, replacing whatever image the view
            // held.
            setImageResource(rid);
        }
        originalUrl = url;
        ImageLoader.getInstance().displayImage(url, this, options);
    }

    /**
     * Loads url without binding it to the view and sets the bitmap as the background, leaving the
     * foreground image untouched. url must be non-null, and a URL ending in "null" (as a string
     * built by appending a null id would) is skipped with no change at all.
     */
    public void displayAtBackground(String url, final int rid) {
        if (!url.endsWith("null")) {
            ImageLoader.getInstance().loadImage(url,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            // setBackground exists from API 16, so SDK_INT > 15 picks it; older
                            // releases fall back to setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT > 15) {
                                setBackground(new BitmapDrawable(_context
                                        .getResources(), loadedImage));
                            } else {
                                setBackgroundDrawable(new BitmapDrawable(
                                        _context.getResources(), loadedImage));
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // On failure the rid drawable becomes the background, using the same
                            // API-level split.
                            if (Build.VERSION.SDK_INT > 15) {
                                setBackground(_context.getResources().getDrawable(rid));
                            } else {
                                setBackgroundDrawable(_context.getResources()
                                        .getDrawable(rid));
                            }
                        }
                    });
        }
    }

    /**
     * Same as load(url, 0): no new placeholder, and the existing options are reused.
     */
    public void load(String url) {
        load(url, 0);
    }

    /**
     * Shows the thumbnail with the loader's own default options, not the field, and records
     * originalUrl so getUrl can return the full-size address later.
     */
    public void display(String thumb, String originalUrl) {
        this.thumb = thumb;
        this.originalUrl = originalUrl;
        ImageLoader.getInstance().displayImage(this.thumb, this);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        init();
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;
        init();
    }

    public WebImageView(Context context) {
        super(context);
        _context = context;
        init();
    }

    /**
     * Builds a new options object on each call and never touches the shared field. For each type,
     * the chosen drawable serves as the loading, empty-URI and fail image. For example,
     * getOptions(USER_HEADER2) caches in memory and on disk, shows bg_user_pic while loading and
     * rounds corners to 10. Unknown codes fall to the default branch with bg_user_pic.
     */
    private DisplayImageOptions getOptions(int type) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);

        builder.cacheOnDisk(true);
        switch (type) {
            case ARTICLE_BRIEF_IMAGE:
                setDefaultImage(builder, R.drawable.bg_loader_logo);
                break;

            case ARTICLE_BRIEF_IMAGE2:
                setDefaultImage(builder, R.drawable.bg_loader_logo);
                builder.displayer(new RoundedBitmapDisplayer(10));
                break;

            case PERSON_INFO_BG:
                setDefaultImage(builder, R.drawable.bg_neighbor_head);
                break;

            case COMMUNITY_INFO_BG:
                setDefaultImage(builder, R.drawable.mycommnity);
                break;

            case USER_HEADER:
                setDefaultImage(builder, R.drawable.bg_user_pic);
                break;

            case USER_HEADER2:
                setDefaultImage(builder, R.drawable.bg_user_pic);
                builder.displayer(new RoundedBitmapDisplayer(10));
                break;
            case IDLE_DETAIL:
                setDefaultImage(builder, R.drawable.bg_pic_loader);
                break;
            case AD_IMAGE1:
                setDefaultImage(builder, R.drawable.pic_banner_00);
                break;
            case AD_IMAGE2:
                setDefaultImage(builder, R.drawable.pic_banner_02);
                break;
            default:
                setDefaultImage(builder, R.drawable.bg_user_pic);
        }
        // RGB_565 drops alpha and uses two bytes per pixel instead of ARGB_8888's four, halving
        // bitmap memory.
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // getRounded returns 0 here, so this branch runs only for a subclass returning a positive
        // radius. It comes after the switch, so that radius takes the place of the radius-10
        // displayer set for the rounded types.
        if (getRounded() > 0) {
            builder.displayer(new RoundedBitmapDisplayer(getRounded()));
        }
        return builder.build();
    }

    /**
     * One drawable covers all three states: failure, empty URI and loading in progress.
     */
    private void setDefaultImage(DisplayImageOptions.Builder builder,
                                 int resId) {
        builder.showImageOnFail(resId);
        builder.showImageForEmptyUri(resId);
        builder.showImageOnLoading(resId);
    }

    /**
     * Loads the article image for key with the factory's ARTICLE_BRIEF_IMAGE2 options. Any
     * exception from URL building or the loader call is printed and swallowed, as in the other
     * try-wrapped loaders.
     */
    public void loadArticleImages(String key) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getArticleImageURI(key), this,
                            ImageOptionFactory.createOption(ARTICLE_BRIEF_IMAGE2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The photo album URL needs both customer id and key, and uses the factory's shared
     * eventListImagesOptions field rather than a type code.
     */
    public void loadPhotoAlbumImages(String customerId, String key) {
        try {
            ImageLoader.getInstance().displayImage(
                    FileURLBuilder.getPhotoAlbumURI(customerId, key), this,
                    ImageOptionFactory.eventListImagesOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same article URL as loadArticleImages, but with the factory's PERSON_INFO_BG options.
     */
    public void loadRoundArticleImages(String key) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getArticleImageURI(key), this,
                            ImageOptionFactory.createOption(PERSON_INFO_BG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Article URL again, with the factory's IDLE_DETAIL options.
     */
    public void loadIdleImages(String key) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getArticleImageURI(key), this,
                            ImageOptionFactory.createOption(IDLE_DETAIL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the one-argument overload, options come from this class's
     * getOptions(ARTICLE_BRIEF_IMAGE2), which means bg_loader_logo placeholders and radius-10
     * corners.
     */
    public void loadArticleImages(String key, boolean isRound) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getArticleImageURI(key), this,
                            getOptions(ARTICLE_BRIEF_IMAGE2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Community background with getOptions(COMMUNITY_INFO_BG): mycommnity as placeholder, cached
     * in memory and on disk.
     */
    public void loadCommunityImage(String key) {
        try {

            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getCommunityImageURI(key),
                            this, getOptions(COMMUNITY_INFO_BG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Personal background with getOptions(PERSON_INFO_BG), which uses bg_neighbor_head as
     * placeholder.
     */
    public void loadPersonInfoImage(String key) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getPersonalInfoBgURI(key),
                            this, getOptions(PERSON_INFO_BG));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * User avatar for the id with getOptions(USER_HEADER), showing bg_user_pic until it loads or
     * when it fails.
     */
    public void loadHeaderImage(String costomerId) {
        try {
            ImageLoader.getInstance().displayImage(
                    FileURLBuilder.getUserIconUrl(costomerId), this,
                    getOptions(USER_HEADER));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same avatar URL as loadHeaderImage, but with the factory's ARTICLE_BRIEF_IMAGE2 options
     * instead of local ones.
     */
    public void filletHeaderImage(String costomerId) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getUserIconUrl(costomerId),
                            this,
                            ImageOptionFactory.createOption(ARTICLE_BRIEF_IMAGE2));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes through the imageLoader held by MthApplication instead of ImageLoader.getInstance(),
     * and passes no options, so that loader's defaults apply.
     */
    public void loadRoundHeaderImage(String costomerId) {
        try {
            MthApplication
                    .getInstance()
                    .imageLoader
                    .displayImage(FileURLBuilder.getUserIconUrl(costomerId),
                            this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group background; the literal 8 equals USER_HEADER2 in value.
     */
    public void loadGroup(String groupId) {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getGroupBg(groupId),
                            this,
                            ImageOptionFactory
                                    .createOption(8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No try/catch here, so exceptions reach the caller; the literal 4 equals USER_HEADER in
     * value.
     */
    public void loadGroupHeader(String groupId) {
        ImageLoader
                .getInstance()
                .displayImage(FileURLBuilder.getGroupIconUrl(groupId),
                        this,
                        ImageOptionFactory
                                .createOption(4));
    }

    /**
     * Picks options by runtime type. CircleImageView and CircleHeaderImageview instances get the
     * factory default, and any other view gets the factory's PERSON_INFO_BG options.
     */
    public void loadHeader(String costomerId) {
        if (this instanceof CircleImageView ||
                this instanceof CircleHeaderImageview) {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getUserIconUrl(costomerId),
                            this,
                            ImageOptionFactory
                                    .getDefaultOption());

        } else {
            ImageLoader
                    .getInstance()
                    .displayImage(FileURLBuilder.getUserIconUrl(costomerId),
                            this,
                            ImageOptionFactory
                                    .createOption(PERSON_INFO_BG));

        }
    }

    /**
     * 邻居加载店铺图片
     */
    public void loadNeighboursShopImage(String url) {
        // url is used as given, with no FileURLBuilder step and no try/catch.
        ImageLoader.getInstance().displayImage(url, this,
                ImageOptionFactory.createOption(PERSON_INFO_BG));
    }

    /**
     * Direct URL with local IDLE_DETAIL options, so bg_pic_loader shows while loading or on
     * failure.
     */
    public void loadIdleDetailImage(String url) {
        ImageLoader.getInstance().displayImage(url, this,
                getOptions(IDLE_DETAIL));
    }

    /**
     * AD_IMAGE1 uses pic_banner_00 as placeholder. loadAdImage2 differs only in using
     * pic_banner_02, and loadAdImage3 passes no options at all.
     */
    public void loadAdImage(String url) {
        ImageLoader.getInstance().displayImage(url, this,
                getOptions(AD_IMAGE1));
    }

    public void loadAdImage3(String url) {
        ImageLoader.getInstance().displayImage(url, this);
    }

    public void loadAdImage2(String url) {
        ImageLoader.getInstance().displayImage(url, this,
                getOptions(AD_IMAGE2));
    }

    /**
     * Corner-radius hook read by getOptions; 0 means no extra rounding.
     */
    public int getRounded() {
        return 0;
    }

    /**
     * Does nothing here, and is reached only after setPopuShowAble registers this view as its own
     * listener.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * 给当前view设置单击监听
     */

    public void setPopuShowAble() {
        setOnClickListener(this);
    }


}
