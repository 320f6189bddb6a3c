/*
 * Supplies QuestionVO items from the list given to the constructor to a list view, drawing each
 * row from the myconsult_item layout. Count and item lookups read that list directly, and every
 * item id is 0.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welnera.vo.ArticleOutlineVO;
import com.welnera.vo.QuestionVO;
import com.ixnelio.android.ruijin.R;

import java.util.List;

public class QuestionAdapter extends BaseAdapter{
	private Context context;
	private List<QuestionVO> questions;
	
	public QuestionAdapter(List<QuestionVO> questions,Context context) {
		this.questions = questions;
		this.context = context;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public QuestionVO getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list offers no view to reuse. A reused row is
		// returned as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myconsult_item, null);
		}
		return convertView;
	}
	
	public void setData(List<ArticleOutlineVO> articleList){
		
	}
}
