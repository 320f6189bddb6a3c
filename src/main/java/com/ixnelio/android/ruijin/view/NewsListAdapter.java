/*
 * Fills news list rows from ArticleOutlineVO items in one of two layouts, chosen once by the style
 * passed to the constructor. New rows are inflated and filled by getTypedView, and reused rows are
 * refilled in place by the same style's fill method. setData replaces the list and refreshes the
 * view, and getData returns the list currently shown.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.vo.ArticleOutlineVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter{
	
	/**
	 * Style codes for the constructor. Only TYPED_LIST_1 and TYPED_LIST_2 have their own branches,
	 * so TYPED_LIST_3 or any other value falls to the default and behaves like style 1.
	 */
	public static final int TYPED_LIST_1 = 1;
	public static final int TYPED_LIST_2 = 2;
	public static final int TYPED_LIST_3 = 3;
	
	private List<ArticleOutlineVO> data;
	private Context context;
	private int style;
	
	
	public NewsListAdapter(Context context, List<ArticleOutlineVO> news,int style) {
		this.context = context;
		this.data = news;
		this.style = style;
	}
	
	public void setData(List<ArticleOutlineVO> news){
		data = news;
		notifyDataSetChanged();
	}
	
	public List<ArticleOutlineVO> getData(){
		return data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ArticleOutlineVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// style never changes within one adapter, so a reused row already has the layout its style
		// needs and only its data is rewritten.
		if (convertView == null) {
			convertView = getTypedView(position,convertView,parent,style);
		}else {
			switch (style) {
			case TYPED_LIST_1:
				inflateDataForStyle1(position,convertView);
				break;
			case TYPED_LIST_2:
				inflateDataForStyle2(position,convertView);
				break;
			default:
				inflateDataForStyle1(position,convertView);
				break;
			}
		}
		return convertView;
	}
	
	
	private View getTypedView(int position, View convertView,ViewGroup parent, int type){
		View view;
		switch (type) {
		case TYPED_LIST_1:
			view = LayoutInflater.from(context).inflate(R.layout.news_item_1,null);
			inflateDataForStyle1(position,view);
			break;
		case TYPED_LIST_2:
			view = LayoutInflater.from(context).inflate(R.layout.news_item_2,null);
			inflateDataForStyle2(position,view);
			break;
		default:
			view = LayoutInflater.from(context).inflate(R.layout.news_item_1,null);
			inflateDataForStyle1(position,view);
			break;
		}
		
		return view;
	}
	
	private void inflateDataForStyle1(int position, View convertView){
		ImageView img = (ImageView) convertView.findViewById(R.id.newsImage);
		TextView title = (TextView) convertView.findViewById(R.id.newsTitle);
		TextView des = (TextView) convertView.findViewById(R.id.newsDes);
		// Every row gets the same item1 drawable as its image background. Only the title and
		// summary come from the item.
		img.setBackgroundResource(R.drawable.item1);
		title.setText(getItem(position).title);
		des.setText(getItem(position).summary);		
	}
	private void inflateDataForStyle2(int position, View convertView){
		ArticleOutlineVO news = getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.newsTitle);
		TextView summary = (TextView) convertView.findViewById(R.id.summary);
		TextView postTime = (TextView) convertView.findViewById(R.id.postTime);
		title.setText(news.title);
		summary.setText(news.summary);
		// Hides the time when updateTime is null or only whitespace, and shows it again otherwise,
		// because a reused row may have hidden it earlier. Example: "  " trims to "", so that row
		// shows no time.
		if (news.updateTime == null || news.updateTime.trim().equals("")) {
			
			postTime.setVisibility(View.GONE);
		}else {
			postTime.setVisibility(View.VISIBLE);
			postTime.setText(news.updateTime);
		}
		
	}
}
