/*
 * Supplies rows for a list of forum topics, one myconsult_item row per topic showing title, times,
 * the topic's user name and read/reply counts, on a background that alternates by position.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnera.vo.BbsTopicVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

/*
 * 主题列表数据源
 */
public class TopicAdapter extends BaseAdapter{
	private List<BbsTopicVO> topics;
	private Context context;
	public TopicAdapter(List<BbsTopicVO> topics,Context context){
		this.topics=topics;
		this.context=context;
	}
	public int getCount() {
		return topics.size();
	}
	public BbsTopicVO getItem(int position) {
		return topics.get(position);
	}
	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}
	public View getView(int postion, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it has a topicTitle view, meaning it was built from
		// this row layout; otherwise a new row is inflated.
		if(convertView==null||convertView.findViewById(R.id.topicTitle)==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.myconsult_item, null);
		}
		BbsTopicVO topic=getItem(postion);
		TextView topicTitle=(TextView)convertView.findViewById(R.id.topicTitle);
		TextView sendTime=(TextView)convertView.findViewById(R.id.sendTime);
		TextView replyTime=(TextView)convertView.findViewById(R.id.replyTime);
		TextView replyPerson=(TextView)convertView.findViewById(R.id.replyPerson);
		TextView readAndRelpy=(TextView)convertView.findViewById(R.id.readAndReply);
		topicTitle.setText(topic.title);
		sendTime.setText(topic.createTime);
		replyTime.setText(topic.replyTime);
		replyPerson.setText(topic.userName);
		// Click and reply counts share one field; for example, 120 clicks and 8 replies show as
		// "120 / 8".
		readAndRelpy.setText(topic.click+" / "+topic.reply);
		// Odd positions get light gray and even ones white, so row 3 is gray and row 4 is white;
		// both branches set a colour because a recycled row keeps the background of its last
		// position.
		if(postion%2==1){
			convertView.setBackgroundResource(R.color.lightgray);
		}
		else{
			convertView.setBackgroundResource(R.color.white);
		}
		return convertView;
	}
	/**
	 * Swaps in the new list and has the list view redraw its rows from it.
	 */
	public void setData(List<BbsTopicVO> topics){
		this.topics=topics;
		this.notifyDataSetChanged();
	}
}
