/*
 * Prepares picked photos for posting and uploads them to OSS storage. createSNSImage gives each
 * album item random names and target sizes for an original and a thumbnail. compressImages then
 * scales both into Constant.CACHE_DIR_IMAGE and records their real sizes. uploadImages sends each
 * cached pair with OssFileLoader, passes the callbacks on to the caller and queues any failed file
 * with UploadFailureImageManager for retry. uploadImages reads the same cache paths that
 * compressImages passes to BitmapUtil, so compressImages must run first. snsImages2Images and
 * getDelteImagesString turn the same list into Image beans and a JSON name list.
 */
package com.solvotec.mth.utils;

import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.model.OSSException;
import com.solvotec.frame.util.LOG;
import com.solvotec.mth.Constant;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.bean.Image;
import com.solvotec.mth.bean.SNSImage;
import com.solvotec.mth.bean.UploadImage;
import com.solvotec.mth.manager.UploadFailureImageManager;
import com.solvotec.mth.network.OssFileLoader;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoaderUtils {
	private static final String TAG = "ImageLoaderUtils";
	
	/**
	 * Receives per-file upload events. Each SNSImage yields two separate uploads, so every
	 * callback fires separately for the original (isThumbnail false) and the thumbnail
	 * (isThumbnail true).
	 */
	public interface OssImagesUploadListener{
		public void onUploadSuccess(String objectKey, boolean isThumbnail);
		public void onUploadProgress(String objectKey, int currentSize,
				int totalSize, boolean isThumbnail);

		public void onUploadFailure(String objectKey, OSSException ossException, boolean isThumbnail);
	}
	
	//删除缓存
	public static void clearAllCache(){
		ImageLoader.getInstance().getDiskCache().clear();
	}
	
	/**
	 * Drops the entry for fileName from both the disk cache file and the memory cache, so a later
	 * display has to load it again.
	 */
	public static void clearCache(String fileName){
		 File file = ImageLoader.getInstance().getDiskCache().get(fileName);  
		 if(file.exists())
			 file.delete();
		 ImageLoader.getInstance().getMemoryCache().remove(fileName);
	}

	/**
	 * For each image, decodes the source at image.path twice. The original uses the owi/ohi bounds
	 * and factor 1.5 and goes to a cache file named image.image. The thumbnail uses the twi/thi
	 * bounds and factor 0.3 and goes to a file named image.thumbnail. A null bitmap leaves the
	 * requested sizes in place.
	 */
	public static void compressImages(List<SNSImage> images) {
		SNSImage image;
		for (int index = 0; index < images.size(); index++) {
			image = images.get(index);
			LOG.i(TAG, "发送的图片："+image);
			LOG.v(TAG, " 上传图片的张数(对数(缩略图/原图))： " +images.size()+ "");
			// 压缩1.5倍 
			String orgCachePath = Constant.CACHE_DIR_IMAGE + File.separator +image.image;
			Bitmap orgBitmap = BitmapUtil.getThumbnail(image.path,
					Integer.valueOf(image.owi), Integer
							.valueOf(image.ohi), 1.5f, orgCachePath);
			if (orgBitmap != null) {
				// A non-zero rotateDegree rewrites the cache file rotated. The sizes stored next
				// are read from the bitmap getThumbnail returned, and they replace the targets so
				// that snsImages2Images later reports real dimensions.
				if (image.rotateDegree != 0) {
					BitmapUtil.saveBitmapToFile(orgBitmap, orgCachePath, image.rotateDegree);
				}
				image.ohi = orgBitmap.getHeight();
				image.owi = orgBitmap.getWidth();
			}
			String thumbnailCachePath = Constant.CACHE_DIR_IMAGE
					+ File.separator + image.thumbnail;
			Bitmap thumbnail = BitmapUtil.getThumbnail(image.path,
					Integer.valueOf(image.twi), Integer
							.valueOf(image.thi), 0.3f, thumbnailCachePath);
			if (thumbnail != null) {
				if (image.rotateDegree != 0) {
					BitmapUtil.saveBitmapToFile(thumbnail,
							thumbnailCachePath, image.rotateDegree);
				}
				image.thi = thumbnail.getHeight();
				image.twi = thumbnail.getWidth();
			}
		}
	}
	/**
	 * Hands the failed file description to the UploadFailureImageManager singleton. The upload
	 * callbacks below then start its retry pass.
	 */
	public static void saveFailureUploadImage(UploadImage failureImage) {
		LOG.i(TAG, "失败保存图片："+failureImage);
		UploadFailureImageManager manager = UploadFailureImageManager.getInstance();
		manager.saveUploadFailureImage(failureImage);
	}
	
	/**
	 * Starts two asynchronous uploads per non-null image, original then thumbnail, to bucket
	 * oss-mth-2 under mainPath, and returns without waiting. Object keys are the generated names,
	 * prefixed with customerId and the separator when customerId is non-null; for example,
	 * customerId c1 and name a give c1/a. Null entries are skipped and an empty list does nothing.
	 * listener may be null, since every callback checks it.
	 */
	public static void uploadImages(List<SNSImage> images, final String mainPath,final String customerId,final OssImagesUploadListener listener) {
		if(!images.isEmpty()){
			int count = images.size();
			for(int index = 0; index<images.size();index++){
				final SNSImage image =images.get(index);
				if(image!=null){
					String oKey = image.image;
					String tKey = image.thumbnail;
					if(customerId!=null){
						oKey = customerId+File.separator+image.image;
						tKey = customerId+File.separator+image.thumbnail;
					}
					OssFileLoader.asyncUpload("oss-mth-2", mainPath,  oKey, new File(Constant.CACHE_DIR_IMAGE+File.separator+image.image), new OssFileLoader.OssFileUploadListener() {
						
						@Override
						public void onUploadSuccess(String objectKey) {
							if(listener!=null){
								listener.onUploadSuccess(objectKey, false);
							}
							LOG.i(TAG, "原图上传成功");
						}
						
						@Override
						public void onUploadProgress(String objectKey, int bytesWrite,
								int contentLength) {
							if(listener!=null){
								listener.onUploadProgress(objectKey, bytesWrite, contentLength, false);
							}
						}
						
						// Besides notifying the listener, records the bucket, mainPath, the same
						// key as the upload and the cached file path so UploadFailureImageManager
						// can retry later, then starts its retry run at once. Exceptions while
						// queuing are printed and swallowed, so this callback does not throw.
						@Override
						public void onUploadFailure(String objectKey,OSSException ossException) {
							if(listener!=null){
								listener.onUploadFailure(objectKey, ossException, false);
							}
							ossException.printStackTrace(); 
							LOG.e(TAG, " 上传失败: " + ossException.toString() );
							try {
								UploadImage  failureImage = new UploadImage();
								failureImage.bucketName = "oss-mth-2";
								failureImage.mainPath = mainPath;
								failureImage.objectKey = customerId!=null ? customerId+File.separator+image.image : image.image;
								failureImage.localPath= Constant.CACHE_DIR_IMAGE+File.separator+image.image;
								ImageLoaderUtils.saveFailureUploadImage(failureImage);
								UploadFailureImageManager.getInstance().startUploadFailureImages();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					OssFileLoader.asyncUpload("oss-mth-2", mainPath, tKey, new File(Constant.CACHE_DIR_IMAGE+File.separator+image.thumbnail), new OssFileLoader.OssFileUploadListener() {
						int thumailSuccessNum = 0;
						
						@Override
						public void onUploadSuccess(String objectKey) {
							if(listener!=null){
								listener.onUploadSuccess(objectKey, true);
							}
							LOG.i(TAG, "缩略图上传成功");
						}
						
						@Override
						public void onUploadProgress(String objectKey, int bytesWrite,
								int contentLength) {
							if(listener!=null){
								listener.onUploadProgress(objectKey, bytesWrite, contentLength, true);
							}
						}
						// Same failure path as the original's, but with the thumbnail name and
						// isThumbnail true.
						@Override
						public void onUploadFailure(String objectKey,OSSException ossException) {
							if(listener!=null){
								listener.onUploadFailure(objectKey, ossException, true);
							}
							ossException.printStackTrace(); 
							LOG.e(TAG, "缩略图 ossException: " + ossException.toString() );
							try {
								UploadImage  failureImage = new UploadImage();
								failureImage.bucketName = "oss-mth-2";
								failureImage.mainPath = mainPath;
								failureImage.objectKey = customerId!=null ? customerId+File.separator+image.thumbnail : image.thumbnail;
								failureImage.localPath= Constant.CACHE_DIR_IMAGE+File.separator+image.thumbnail;
								ImageLoaderUtils.saveFailureUploadImage(failureImage);
								UploadFailureImageManager.getInstance().startUploadFailureImages();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Builds an upload descriptor for one album item. Two fresh StringUtils.getUUID values become
	 * the cache-file and object names. The sizes are initial targets (960 wide by 680 high for the
	 * original, 300 by 300 for the thumbnail) that compressImages passes to BitmapUtil and then
	 * overwrites.
	 */
	public static SNSImage createSNSImage(AlbumItem ai) {
		SNSImage snsImage = new SNSImage();
		snsImage.thumbnailPath = ai.getThumbnail();
		snsImage.path = ai.getFilePath();
		String orgImageName = StringUtils.getUUID();
		snsImage.image = orgImageName;
		snsImage.ohi = 680;
		snsImage.owi = 960;
		
		String  thumbnailImageName = StringUtils.getUUID();
		snsImage.thumbnail = thumbnailImageName;
		snsImage.thi = 300;
		snsImage.twi = 300;
		return snsImage;
	}
	
	/**
	 * Copies names and sizes into Image beans, turning int sizes into strings; for example, owi
	 * 960 becomes ow "960". Null or empty input gives an empty list, never null.
	 */
	public static List<Image> snsImages2Images(List<SNSImage> uoploadImages){
		List<Image> images = new ArrayList<Image>();
		if(uoploadImages!=null&&!uoploadImages.isEmpty()){
			for(int index=0;index<uoploadImages.size();index++){
				SNSImage snsImage = uoploadImages.get(index);
				Image image = new Image();
				image.image = snsImage.image;
				image.oh = String.valueOf(snsImage.ohi);
				image.ow = String.valueOf(snsImage.owi);
				image.thumbnail = snsImage.thumbnail;
				image.th = String.valueOf(snsImage.thi);
				image.tw = String.valueOf(snsImage.twi);
				images.add(image);
				
			}
		}
		return images;
	}
	
	public static void deleteImages(List<SNSImage> uoploadImages){
		if(uoploadImages!=null&&uoploadImages.isEmpty()){
			
		}
	}
	
	/**
	 * Serializes only the original-image names, not the thumbnails, as a Gson JSON array; for
	 * example, names a and b give ["a","b"]. Null or empty input returns an empty string rather
	 * than "[]".
	 */
	public static String getDelteImagesString(List<SNSImage> images){
		String param = "";
		List<String> imageList = new ArrayList<String>();
		if(images!=null&&!images.isEmpty()){
			for(int index=0; index<images.size(); index++){
				imageList.add(images.get(index).image);
			}
			Gson gson = new Gson();  
			param  = gson.toJson(imageList);  
		}
		return param;
	}
	
}
