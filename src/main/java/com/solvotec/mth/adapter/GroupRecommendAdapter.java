/*
 * Supplies recommended groups to a FancyCoverFlow carousel. Each card is a GroupItem LinearLayout
 * that inflates list_item_group_recommend into itself and keeps its child views as fields.
 * getCoverFlowItem reuses a passed card or makes a new one with a fixed dp-based size, then sets
 * the name, the marks text and a header image keyed by group id, and hooks the join button to
 * joinTheGroup. That method hands the group to the listener set through
 * setOnApplyForButtonClickListener; without one, a click is only logged.
 */
package com.solvotec.mth.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.solvotec.frame.util.LOG;
import com.solvotec.mth.R;
import com.solvotec.mth.bean.RecommendGroup;
import com.solvotec.mth.component.WebImageView;
import com.solvotec.mth.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupRecommendAdapter extends FancyCoverFlowAdapter {

    private static final String TAG = "GroupRecommendAdapter";
    /**
     * The constructor always overwrites this empty list with its argument, so a null argument
     * makes getCount throw.
     */
    private List<RecommendGroup>groups = new ArrayList<RecommendGroup>();
    private Context context;
    private OnApplyForButtonClickListener onApplyForButtonClickListener;

    public GroupRecommendAdapter( Context context,List<RecommendGroup> groups) {
    	this.groups = groups;
        this.context = context;
    }


    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
        GroupItem groupItem = null;

        // Every card this adapter creates is a GroupItem, so a reused view is cast back without a
        // type check.
        if (reusableView != null) {
            groupItem = (GroupItem) reusableView;
        } else {
            groupItem = new GroupItem(parent.getContext());
            // Size is set only on new cards, as 180 by 350 dp converted for the current screen;
            // reused cards keep the size they already have.
            groupItem.setLayoutParams(new FancyCoverFlow.LayoutParams(DensityUtils.dp2px(context, 180), DensityUtils.dp2px(context, 350)));
        }

        // Final so the click listener below can capture the group bound at this position.
        final RecommendGroup g = (RecommendGroup) getItem(position);		

        LOG.i(TAG,"position----:"+position+"g-----:"+g);

        groupItem.tvGroupName.setText(g.getGroupName());
        groupItem.ivGroup.loadGroupHeader(g.getGroupId());
        groupItem.tvGrouipTags.setText(g.getMarks());
        // Setting a new listener on each bind replaces the old one, so a reused card's button acts
        // on the group it now shows.
        groupItem.btnJoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LOG.i(TAG,"btnJoin--onClick");
				joinTheGroup(g);
			}
		});
        return groupItem;
    }
    
    public void setOnApplyForButtonClickListener(
			OnApplyForButtonClickListener onApplyForButtonClickListener) {
		this.onApplyForButtonClickListener = onApplyForButtonClickListener;
	}

    /**
     * 加入该帮group
     * @param g
     */
    protected void joinTheGroup(RecommendGroup g) {
    	if (onApplyForButtonClickListener!=null) {
			onApplyForButtonClickListener.onApplyForButtonClick(g);
		}
        LOG.i(TAG,"被点击加入的帮group: " + g);
    }
    /**
     *  点击申请加入本群按钮的接口
     *
     */
    public interface OnApplyForButtonClickListener{
    	void onApplyForButtonClick(RecommendGroup g);
    }


    /**
     * Card view for the carousel; both constructors run init, so cards built from XML and from
     * code get the same children.
     */
    class GroupItem extends LinearLayout {
        TextView tvGroupName;
        TextView tvGrouipTags;
        WebImageView ivGroup;
        ImageView ivGroupIdentify;
        Button btnJoin;

        public GroupItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }
        public GroupItem(Context context) {
            super(context);
            init();
        }
        private void init() {
            // With this as root, View.inflate attaches the layout's views to the card and returns
            // the card itself, so the lookups below search inside it.
            View item = View.inflate(getContext(), R.layout.list_item_group_recommend, this);
            tvGroupName = (TextView) item.findViewById(R.id.tvGroupName);
            ivGroup = (WebImageView) item.findViewById(R.id.ivGroup);
            ivGroupIdentify = (ImageView) item.findViewById(R.id.ivGroupIdentify);
            tvGrouipTags = (TextView) item.findViewById(R.id.tvGrouipTags);
            btnJoin = (Button) item.findViewById(R.id.btnJoin);
        }
    }

}
