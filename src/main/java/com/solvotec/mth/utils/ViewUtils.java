/*
 * Helpers that resize Android views by rewriting their layout parameters. One sets a GridView's
 * height to the summed height of its rows, so it can sit inside another scrolling container. The
 * others push a view below the status bar or force a fixed height. Each method casts the view's
 * current LayoutParams, so the cast must match the parent layout type.
 */
package com.solvotec.mth.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {
	
	
   /**
    * Returns without changes when no adapter is set.
    */
   public static void setListViewHeightBasedOnChildren(GridView listView) {  
       
       Adapter listAdapter = listView.getAdapter();   
       if (listAdapter == null) {   
           return;  
       }

       int totalHeight = 0;  
       // 每行3列，只取每行第一个子项的高度累加
       for (int i = 0; i < listAdapter.getCount(); i=i+3) {   
           // Each row's first item is inflated with no recycled view and measured with measure(0,
           // 0), i.e. an UNSPECIFIED spec. With 7 items, positions 0, 3 and 6 are measured, giving
           // three rows.
           View listItem = listAdapter.getView(i, null, listView);
           listItem.measure(0, 0);
           
           totalHeight += listItem.getMeasuredHeight();   
           
       }
            
       // The summed row heights replace the layout height, which the parent applies on its next
       // layout pass.
       ViewGroup.LayoutParams params = listView.getLayoutParams();  
       params.height = totalHeight;   
       listView.setLayoutParams(params);  
   }  
   
   
   public static void setViewBelowStateBar(View view,Context con) {
       
       // The cast throws ClassCastException unless the parent supplies MarginLayoutParams. The
       // other three margins are reset to 0.
       ViewGroup.MarginLayoutParams  lp =  (ViewGroup.MarginLayoutParams) view.getLayoutParams();
       lp.setMargins(0, ScreenUtils.getStatusHeight(con), 0, 0);
       view.setLayoutParams(lp);
       
   } 
   
   public static void setViewHeightLi(View view,int height){
       // The parent must be a LinearLayout, or this cast throws ClassCastException.
       LinearLayout.LayoutParams layoutParam =(LinearLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
       layoutParam.height = height;// 控件的高强制设成height
       view.setLayoutParams(layoutParam); //使设置好的布局参数应用到控件
       view.requestLayout();
   }
   public static void setViewHeightRl(View view,int height){
       // The parent must be a RelativeLayout, or this cast throws ClassCastException.
       RelativeLayout.LayoutParams layoutParam =(RelativeLayout.LayoutParams) view.getLayoutParams(); //取控件当前的布局参数
       layoutParam.height = height;// 控件的高强制设成height
       view.setLayoutParams(layoutParam); //使设置好的布局参数应用到控件
       view.requestLayout();
   }
   
   /**
    * No cast is needed, so this works under any parent, provided the view already has
    * LayoutParams.
    */
   public static void setViewHeightVG(View view,int height){
       ViewGroup.LayoutParams layoutParam = view.getLayoutParams(); //取控件当前的布局参数
       layoutParam.height = height;// 控件的高强制设成height
       view.setLayoutParams(layoutParam); //使设置好的布局参数应用到控件
       view.requestLayout();
   }
   
}
