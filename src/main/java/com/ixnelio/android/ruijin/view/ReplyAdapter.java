/*
 * Supplies list rows for a topic's replies. The row at position 0 is a header that joins the
 * topic's title, creation time and read/reply counts with the first reply's author and text, and
 * every later row shows one reply with an optional quoted reply above it. Rows are read straight
 * from the list given to the constructor or to setData, so that list must not be null.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnera.vo.BbsReplyVO;
import com.welnera.vo.BbsTopicVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

/*
 * 回复数据源
 */
public class ReplyAdapter extends BaseAdapter {
	/**
	 * Used only to get a LayoutInflater for the row layouts.
	 */
	private Context context;
	private List<BbsReplyVO> data;
	/**
	 * Supplies the header's title, time and counts; the header's name and summary come from the
	 * first reply instead.
	 */
	private BbsTopicVO topic;
	public ReplyAdapter(Context context,List<BbsReplyVO> data,BbsTopicVO topic){
		this.context=context;
		this.data=data;
		this.topic=topic;
	}
	
	/**
	 * The header reuses the first reply rather than adding a row, so the count is the list size
	 * and an empty list shows no header either.
	 */
	public int getCount() {
		return data.size();
	}

	public BbsReplyVO getItem(int postion) {
		return data.get(postion);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int postion) {
		return 0;
	}

	public View getView(int postion, View convertView, ViewGroup parent) {
		if(postion==0){
			// A recycled comment row is recognised by its quoteField and replaced, since it lacks
			// the header's views.
			if(convertView==null||convertView.findViewById(R.id.quoteField)!=null){
				convertView=LayoutInflater.from(context).inflate(R.layout.topic_reply_head, null);
			}
			TextView title=(TextView)convertView.findViewById(R.id.title);
			TextView name=(TextView)convertView.findViewById(R.id.name);
			TextView time=(TextView)convertView.findViewById(R.id.time);
			TextView summary=(TextView)convertView.findViewById(R.id.summary);
			TextView read=(TextView)convertView.findViewById(R.id.read);
			TextView reply=(TextView)convertView.findViewById(R.id.reply);
			BbsReplyVO r=getItem(postion);
			title.setText(topic.title);
			name.setText(r.userName);
			time.setText(topic.createTime);
			summary.setText(r.content);
			// The counts are joined into text before they are handed to setText.
			read.setText(topic.click+"");
			reply.setText(topic.reply+"");
		}
		else{
			BbsReplyVO comment = getItem(postion);
			
			boolean hasQuote = comment.quote != null;
			
			if (convertView == null || convertView.findViewById(R.id.quoteField) == null) {
				LayoutInflater.from(context).inflate(R.layout.topic_reply_head, null);
			}
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_quote, null);
				
			if (hasQuote) {
				convertView.findViewById(R.id.quoteField).setVisibility(View.VISIBLE);
				TextView quoteUser = (TextView) convertView.findViewById(R.id.quoteName);
				TextView quoteText = (TextView) convertView.findViewById(R.id.quoteText);
				quoteUser.setText(comment.quote.userName);
				quoteText.setText(comment.quote.content);					
			} else {
				convertView.findViewById(R.id.quoteField).setVisibility(View.GONE);
			}
			
			TextView user = (TextView) convertView.findViewById(R.id.userName);
			TextView time = (TextView) convertView.findViewById(R.id.postTime);
			TextView content = (TextView) convertView.findViewById(R.id.contentText);
			time.setText(comment.replyDate);
			content.setText(comment.content);
			user.setText(comment.userName);

			// Keeps the reply on the row view so code holding the row can read it back with
			// getTag.
			convertView.setTag(comment);
		}
		
		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the list ask for getCount and getView again, now against the new
	 * list.
	 */
	public void setData(List<BbsReplyVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
