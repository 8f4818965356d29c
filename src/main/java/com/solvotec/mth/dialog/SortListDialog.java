/*
 * Shows a list of sort options as a drop-down placed at screen coordinates; each row shows its
 * text, plus a check image when that option is selected. The constructors run init, initData and
 * initUI in that order: initUI looks up the ListView, so the content view set in init must already
 * exist. Tapping a row dismisses the dialog, marks only that option as selected, refreshes the
 * adapter and then reports the option and its position to the optional listener. showDialog writes
 * the position and opens the dialog after a short delay.
 */
package com.solvotec.mth.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.other.SortListItem;
import com.solvotec.mth.dialog.base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SortListDialog extends BaseDialog{
	public static final String TAG = "SortListDialog";
	private Window window = null;  
	private WindowManager.LayoutParams wl;  
    private ListView lv;
	/**
	 * The list given to the constructor is stored as it is, so the selection flags and any default
	 * entries are written into the caller's list. A null list makes initData throw a
	 * NullPointerException.
	 */
	List<SortListItem> sorts = new ArrayList<SortListItem>();
	private SimpleTextSelectAdapter mAdapter;
	private OnSortListItemClickListener onSortListItemClickListener;
	
	public SortListDialog(Context ctx) {
		super(ctx);
		init();
		initData();
		initUI();
	}
	
	public SortListDialog(Context ctx, List<SortListItem> sorts) {
		super(ctx);
		this.sorts = sorts;
		init();
		initData();
		initUI();
	}
	
	private void init(){
		setupWindow();
		setContentView(R.layout.dialog_sort_list);
	}

	class SimpleTextSelectAdapter extends ArrayAdapter<SortListItem>{
		 /**
		  * The holder stored in the row's tag saves repeating findViewById when a recycled row is
		  * bound again.
		  */
		 class ViewHolder {
		        TextView tvContent;
		        ImageView ivDraw;
		    }
		public SimpleTextSelectAdapter(Context context, List<SortListItem> list) {
			super(context, 0, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 ViewHolder holder;
			if(convertView==null){
				convertView = View.inflate(getContext(), R.layout.list_simple_text_select, null);
				holder = new ViewHolder();
				holder.tvContent =((TextView)convertView.findViewById(R.id.tvContent));
				holder.ivDraw =((ImageView)convertView.findViewById(R.id.ivDraw));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final SortListItem sort = (SortListItem)this.getItem(position);
			LOG.i(TAG, "--getView ----"+sort);
			holder.tvContent.setText(sort.getContent());
			// Visibility is set in both branches because a recycled row may still show the check
			// image from the item it displayed before.
			if(!sort.isSelected()){
				holder.ivDraw.setVisibility(View.GONE);
			}else{
				holder.ivDraw.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		
	}
	
	/**
	 * Clearing every flag before setting one keeps exactly one option selected.
	 */
	protected void setAllNotSelected(){
		for(SortListItem sort : sorts){
			sort.setSelected(false);
		}
	}
	
	private void initData(){
		// Defaults are added only when the list is empty: five options with ids 1 to 5, and only
		// id 1 starts selected.
		if(sorts.isEmpty()){
			SortListItem sort1 = new SortListItem();
			sort1.setContent("时间");
			sort1.setId(1);
			sort1.setSelected(true);
			
			SortListItem sort2 = new SortListItem();
			sort2.setContent("距离由近到远");
			sort2.setId(2);
			sort2.setSelected(false);
			
			SortListItem sort3 = new SortListItem();
			sort3.setContent("距离由远到近");
			sort3.setId(3);
			sort3.setSelected(false);
			
			SortListItem sort4 = new SortListItem();
			sort4.setContent("价格由低至高");
			sort4.setId(4);
			sort4.setSelected(false);
			
			SortListItem sort5 = new SortListItem();
			sort5.setContent("价格由高至低");
			sort5.setId(5);
			sort5.setSelected(false);
			
			sorts.add(sort1);
			sorts.add(sort2);
			sorts.add(sort3);
			sorts.add(sort4);
			sorts.add(sort5);
		}
	}
	
	private void initUI(){
		lv = (ListView) findViewById(R.id.lv);
		mAdapter = new SimpleTextSelectAdapter(getContext(), sorts);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override 
			@SuppressWarnings({ "rawtypes" })
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes first; the selection is still updated afterwards, so the next
				// show reflects the choice.
				SortListDialog.this.dismiss();
				final SortListItem sort =(SortListItem) parent.getItemAtPosition(position);
				// For example, with the defaults, tapping position 2 clears all five flags and
				// then selects the option with id 3.
				setAllNotSelected();
				sort.setSelected(true);
				mAdapter.notifyDataSetChanged();
				if(onSortListItemClickListener!=null){
					onSortListItemClickListener.onSortListItemClick(sort, position);
				}
			}
		});
	
	}
	
	private void setupWindow(){
        window = this.getWindow();  
        window.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画  
        wl = window.getAttributes();  
    	// With LEFT|TOP gravity, wl.x and wl.y are offsets from the top-left corner, which is what
    	// setupPosition relies on. A dim amount of 0 leaves the content behind the dialog
    	// undarkened.
    	wl.gravity = Gravity.LEFT | Gravity.TOP;
    	wl.dimAmount = 0.0f;
        this.setCanceledOnTouchOutside(true);
	}
	
	/**
	 * new Handler() attaches to the calling thread's Looper, so this must be called from a thread
	 * that has one, normally the UI thread. The dialog appears 250 ms after the call.
	 */
	public void showDialog(int x, int y) {
		this.setupPosition(x,y);
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		new Handler().postDelayed(new Runnable(){  
		    public void run() {  
		    	SortListDialog.this.show();  
		    }},250);  
	}
	
	private void setupPosition( int left, int top) { 
		// These fields belong to the attributes object fetched in setupWindow, which the
		// constructors always run first, so wl is never null here.
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;  
	    wl.height = WindowManager.LayoutParams.WRAP_CONTENT; 
        wl.x = left;  
        wl.y =top;  
	}
	
	public void setOnSortListItemClickListener(OnSortListItemClickListener onSortListItemClickListener) {
		this.onSortListItemClickListener = onSortListItemClickListener;
	}
	
	/**
	 * The callback receives the clicked option, which is already marked as selected, and its list
	 * position.
	 */
	public interface OnSortListItemClickListener{
		public void onSortListItemClick(SortListItem sort, int position);
	}
}
