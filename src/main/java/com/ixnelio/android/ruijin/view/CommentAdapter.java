/*
 * Fills list rows from DiscussVO comments using one comment_item_quote layout for every row. The
 * row's quote block is shown or hidden depending on whether the comment quotes another one.
 * setData swaps in a whole new list and refreshes the list view.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnera.android.services.Imp.UserService;
import com.welnera.vo.DiscussVO;
import com.ixnelio.android.ruijin.BaseActivity;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<DiscussVO> comments;
	private UserService service;
	/**
	 * The context must be a BaseActivity, or the cast throws ClassCastException. The UserService
	 * is built from that activity's application userAgent.
	 */
	public CommentAdapter(Context context, List<DiscussVO> comments) {
		this.context = context;
		this.comments = comments;
		BaseActivity activity = (BaseActivity) context;
		service = new UserService(activity.application.userAgent);
	}
	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public DiscussVO getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscussVO comment = getItem(position);
		boolean hasQuote = comment.quoteVO !=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_quote, null);
		}
		
		// Rows are reused, so the quote block has to be set to GONE explicitly for comments
		// without a quote. Otherwise a row that last showed a quoted comment would keep the old
		// quote.
		if (hasQuote) {
			convertView.findViewById(R.id.quoteField).setVisibility(View.VISIBLE);
			TextView quoteUser = (TextView) convertView.findViewById(R.id.quoteName);
			TextView quoteText = (TextView) convertView.findViewById(R.id.quoteText);
			quoteUser.setText(comment.quoteVO.userNick);
			quoteText.setText(comment.quoteVO.content);
		} else {
			convertView.findViewById(R.id.quoteField).setVisibility(View.GONE);
		}
		
		TextView user = (TextView) convertView.findViewById(R.id.userName);
		TextView time = (TextView) convertView.findViewById(R.id.postTime);
		TextView content = (TextView) convertView.findViewById(R.id.contentText);
		time.setText(comment.commentDate);
		content.setText(comment.content);
		user.setText(comment.userNick);
		// The row view carries its current comment as its tag, and the tag is replaced each time
		// the row is rebound.
		convertView.setTag(comment);
		return convertView;
	}
	
	public void setData(List<DiscussVO> data){
		comments = data;
		notifyDataSetChanged();
	}

}
