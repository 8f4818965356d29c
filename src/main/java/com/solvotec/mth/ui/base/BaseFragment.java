/*
 * A base fragment that keeps one root view across view recreations and is registered on EventBus
 * from onCreate until onDestroy. Subclasses build root with setContentView. onCreateView detaches
 * root from any old parent and returns it, so the same view tree is reused when the fragment's
 * view is recreated. findViewById searches that root instead of the fragment's view.
 */
package com.solvotec.mth.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.testin.agent.TestinAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {
	public static final String	TAG		= "BaseFragment";
	private boolean isCreated;
	public Activity activity = null;
	public View root;
	
	public boolean isCreated() {
		return isCreated;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
		Log.i(TAG, "名称："+this.getClass().getSimpleName());
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		isCreated=true;
		// This is filled only if still null, so the first host activity is kept.
		if(activity==null)activity=getActivity();
		EventBus.getDefault().register(this);
		TestinAgent.init(getActivity());
		
		Log.i(TAG, "onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// A view that still has a parent cannot be added to a new container, so it is detached
		// first.
		if(root !=null){
			ViewGroup vp =  (ViewGroup)root.getParent();
			if (vp != null) {
				vp.removeView(root);
			}
		}
		// Until setContentView has run, this returns null and the fragment has no view.
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	// 由eventbus通知的事件
	public void onEventMainThread(Object o){
	}
	
	public void setContentView(int id) {
		// Only the first call inflates, and later ids are ignored. It needs the activity field
		// that onCreate sets.
		if (root==null ) {
			View view = LayoutInflater.from(activity).inflate(id, null);
			root = view;
		}
	}
	
	public void setContentView(View view) {
		// Unlike the id version, this replaces root unconditionally.
		root=view;
	}
	
	
	public View findViewById(int resId) {
		// Returns null for every id until a root exists.
		return root !=null ? root.findViewById(resId) : null;
	}
	


}
