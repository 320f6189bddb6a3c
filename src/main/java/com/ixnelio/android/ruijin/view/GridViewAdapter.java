package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnera.vo.FavoritArticleVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

/*
 * 收藏列表数据源, 每项为图标和标题
 */
public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<FavoritArticleVO> data;

	public GridViewAdapter(Context context, List<FavoritArticleVO> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public FavoritArticleVO getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dashboard_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.itemText);
		text.setText(getItem(position).title);
		return convertView;
	}
}
