/*
 * Loads images over HTTP into Drawables and caches them by URL in one shared map, either on a
 * single background thread with a callback, or at once on the caller's thread. Both paths fill the
 * same cache, so a URL fetched one way is returned from memory by the other. It also draws bitmaps
 * with rounded corners by masking them with a rounded rectangle.
 */
package com.cn.mr.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import com.cn.mr.http.util.HttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoder {
	/**
	 * Keyed by image URL. Nothing evicts entries except the error paths below, so there is no size
	 * limit. Synchronized: the loader's thread writes it while the UI thread reads it.
	 */
	public final static Map imageCache = Collections.synchronizedMap(new HashMap());
	//单线程执行器，提交的任务依次执行
	private static ExecutorService executorService = Executors.newSingleThreadExecutor();

	/**
	 * Created when the class is first initialized, so it posts to that thread's Looper; that
	 * thread must have one, and callbacks run there.
	 */
	static final Handler handler = new Handler();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * A cached drawable is returned at once; otherwise the result is null and the drawable arrives
	 * later through the callback. Each miss queues a new fetch, so two calls for one URL before
	 * the first finishes fetch it twice.
	 */
	public static Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageCache.containsKey(imageUrl)) {
			Object drawable = imageCache.get(imageUrl);
			if (drawable != null) {
				return (Drawable) drawable;
			}
		}
		executorService.submit(new Runnable() {// 提交要运行的任务
					@Override
					public void run() {
						try {
							final Drawable drawable = loadImageFromUrl(imageUrl);
							if (imageCache.get(imageUrl) != null) {
								imageCache.remove(imageUrl);
							}
							imageCache.put(imageUrl, drawable);
							// 在主线程中回调
							handler.post(new Runnable() {
								@Override
								public void run() {
									callback.imageLoaded(drawable, imageUrl);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// On failure the URL is dropped so a later call retries; the exception
							// stays inside the executor task and the callback is not called.
							imageCache.remove(imageUrl);
							throw new RuntimeException(e);
						}
					}
				});
		return null;
	}

	/**
	 * Fetches on the calling thread when not cached, so on Android it must not be the main thread.
	 * Returns null if the fetch fails.
	 */
	public static Drawable loadDrawableNow(final String imageUrl) {
		Drawable drawable = null;
		if (imageCache.get(imageUrl) != null) {
			drawable = (Drawable) imageCache.get(imageUrl);
		} else {
			try {
				drawable = loadImageFromUrl(imageUrl);
			} catch (Exception e) {
				e.printStackTrace();
				if (imageCache.containsKey(imageUrl)) {
					imageCache.remove(imageUrl);
				}
				Log.v("has error---", "has error---" + imageUrl);
				return null;
			}
			if (imageCache.containsKey(imageUrl)) {
				imageCache.remove(imageUrl);
			}
			imageCache.put(imageUrl,drawable);
		}
		return drawable;
	}

	public static Drawable loadImageFromUrl(String imageUrl) throws MalformedURLException, IOException{
		HttpURLConnection hc = HttpClient.httpClient.getConnection(imageUrl);
		InputStream is = null;
		try {
			// The whole stream is decoded before it is closed and the connection let go.
			is = hc.getInputStream();
			return new BitmapDrawable(is);
		} finally {
			if (is != null) {
				is.close();
			}
			hc.disconnect();
		}
	}
	/** 
	 * 生成圆角图片
	 * @param bitmap 原图片
	 * @param roundPx 圆角半径
	 * @return 圆角图片，原图片为 null 时返回 null
	 */  
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx){   

	   //创建一个图片对象，用bitmap的宽和高   
	   Bitmap output = null;   

	   if (bitmap != null) {   
	        output = Bitmap.createBitmap(bitmap.getWidth(),   
	                bitmap.getHeight(), Bitmap.Config.ARGB_8888);   

	        //创建一块画布   
	        Canvas canvas = new Canvas(output);       

	        //创建一个画笔对象   
	        Paint paint = new Paint();   

	        //创建一个矩形对象   
	        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   
	        RectF rectF = new RectF(rect);   

	        //抗锯齿   
	        paint.setAntiAlias(true);   

	        //填充透明背景   
	        canvas.drawARGB(0,0,0,0);   

	        // Only the opaque alpha of this color matters: the rounded rectangle serves as a mask.
	        paint.setColor(0xff424242);   

	        //画圆角矩形   
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);   

	        // SRC_IN keeps the source pixels only where the mask is opaque, so the corners outside
	        // the rounded rectangle stay transparent.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   

	        //把前面的bitmap放到当前bitmap中去   
	        canvas.drawBitmap(bitmap, rect, rect, paint);       
	   }   

	   return output;   
	}  
	public static BitmapDrawable toRoundCorner(BitmapDrawable bitmapDrawable,int pixels) {      
		BitmapDrawable output = null;
		
		if(bitmapDrawable != null){
			Bitmap bitmap = bitmapDrawable.getBitmap();
	
			// The same pixel count is used as both the horizontal and vertical corner radius.
			output = new BitmapDrawable(getRoundedCornerBitmap(bitmap, pixels));
		}
        return output;      
    }     
}
