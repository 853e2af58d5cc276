/*
 * Finds views by tag beneath a root view, then either returns one as an ImageView or sets text,
 * progress or visibility on it. When no view carries the tag, the getters return null and the
 * setters do nothing.
 */
package com.cn.mr.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 查找view的各方法封装
 */
public class ViewUtil {
	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	private static ViewUtil instance=new ViewUtil();
	
	public static ViewUtil getInstance(){
		return instance;
	}
	
	public View getViewByTag(View fromView,String tagName){
		// findViewWithTag compares tags with equals, checking the root and all its descendants,
		// and returns null when none matches.
		return fromView.findViewWithTag(tagName);
	}
	
	public ImageView getImageView(View fromView,String tagName){
		View view=getViewByTag(fromView, tagName);
		ImageView imageView=null;
		// Null both for a missing view and for a view that is not an ImageView.
		if(view!=null&&view instanceof ImageView){
			imageView=(ImageView) view;
		}
		return imageView;
	}
	
	/*
	 * 安全赋值
	 */
	public void setTextViewByTag_Safe(View fromView,String tagname,String text){
		View object=fromView.findViewWithTag(tagname);
		if(object!=null){
			TextView textView=(TextView)object;
			textView.setText(text);
		}
	}
	
	public void setProgressBarByTag_Safe(View fromView,String tagname,int progress){
		View object=fromView.findViewWithTag(tagname);
		if(object!=null){
			ProgressBar progressBar=(ProgressBar)object;
			progressBar.setProgress(progress);
		}
	}
	
	public void setVisibilityByTag_Safe(View fromView,String tagname,int visibility){
		View object=getViewByTag(fromView, tagname);
		if(object!=null){
			object.setVisibility(visibility);
		}
	}

}
