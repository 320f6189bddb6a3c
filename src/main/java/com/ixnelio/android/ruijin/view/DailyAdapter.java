/*
 * Feeds an expandable list in which each DailyClassVO is a group headed by its className, and each
 * ArticleOutlineVO in that group's list is a child row. Child titles and summaries are parsed as
 * HTML, and each child row carries its article as the view tag. All ids are 0, hasStableIds is
 * false, and every child is selectable.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.DailyClassVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class DailyAdapter extends BaseExpandableListAdapter {
	
	private List<DailyClassVO> data;
	private Context mContext;
	
	public DailyAdapter(Context context,List<DailyClassVO> list) {
		mContext = context;
		data = list;
	}
	
	@Override
	public ArticleOutlineVO getChild(int groupPosition, int childPosition) {
		// Indexes the group first, then the article at childPosition in that group's list, so both
		// positions must be in range. A group whose list is null throws NullPointerException here
		// and in getChildrenCount.
		return data.get(groupPosition).list.get(childPosition);	
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_item, null);
			
		}
		TextView text = (TextView) convertView.findViewById(R.id.itemTitle);
		TextView summary = (TextView) convertView.findViewById(R.id.summary);
		ArticleOutlineVO article = getChild(groupPosition,childPosition);
		// Html.fromHtml turns markup in the title and summary into styled text, so tags such as
		// bold appear as formatting rather than as raw text.
		text.setText(Html.fromHtml(article.title));
		summary.setText(Html.fromHtml(article.summary));
		convertView.setTag(article);
		return convertView;
	}
	

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).list.size();
	}

	@Override
	public DailyClassVO getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.daily_cat, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.catTitle);
		text.setText(getGroup(groupPosition).className);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
