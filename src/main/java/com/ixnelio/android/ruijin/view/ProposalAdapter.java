/*
 * Lists QuestionVO items in proposal_item rows, showing each item's title and a fixed text in the
 * date field. The list passed to the constructor is the only data source, and getItemId is 0 for
 * every row.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnera.vo.QuestionVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class ProposalAdapter extends BaseAdapter{

	private List<QuestionVO> data;
	private Context context;
	
	public ProposalAdapter(List<QuestionVO> messages,Context context) {
		data = messages;
		this.context = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public QuestionVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.proposal_item, null);
		}
		// Views are looked up on every call, whether the row is new or reused, so a recycled row
		// always shows the current item's title.
		TextView proposalTitle = (TextView) convertView.findViewById(R.id.proposalTitle);
		TextView postTime = (TextView) convertView.findViewById(R.id.postDate);
		proposalTitle.setText(getItem(position).title);
		postTime.setText("2012-03-22");
		return convertView;
	}

}
