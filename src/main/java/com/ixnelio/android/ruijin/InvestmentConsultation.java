/*
 * Shows a consultation screen with three category tabs; picking a tab switches which of the tool
 * bar and footer is visible and re-lays out the content panel. The second and third tabs also fill
 * the shared content list with ten placeholder rows, through a question adapter or a proposal
 * adapter. initUI binds the views and fills the list with sample messages before any tab is
 * chosen. initData gives the category bar its three tab names, and hookEvent wires the back button
 * and tab selection to this activity. Both of those use views bound in initUI, so initUI must run
 * first.
 */
package com.ixnelio.android.ruijin;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welnera.vo.QuestionVO;
import com.welnera.vo.SubCatalogVO;
import com.ixnelio.android.ruijin.view.CategoryBar;
import com.ixnelio.android.ruijin.view.HorizontalItemSelectedListener;
import com.ixnelio.android.ruijin.view.ProposalAdapter;
import com.ixnelio.android.ruijin.view.QuestionAdapter;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class InvestmentConsultation extends BaseActivity implements HorizontalItemSelectedListener{
	
	private CategoryBar categoryBar;
	private TopBar topBar;
	private LinearLayout toolBar;
	private LinearLayout bottomBar;
	
	@Override
	public void initUI() {
		setContentView(R.layout.investment_consultation);
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_REFRESH);
		categoryBar = (CategoryBar)findViewById(R.id.categoryBar);
		toolBar = (LinearLayout)findViewById(R.id.toolBar);
		bottomBar = (LinearLayout)findViewById(R.id.footer);
		// The list shows message rows from the start, but until a tab is selected the tool bar and
		// footer keep the visibility the layout gives them.
		loadSampleMessages();
	}

	@Override
	public void initData() {
    	List<SubCatalogVO> cats = new ArrayList<SubCatalogVO>();
    	SubCatalogVO cat1 = new SubCatalogVO();
    	SubCatalogVO cat2 = new SubCatalogVO();
    	SubCatalogVO cat3 = new SubCatalogVO();
    	cat1.name = "我的投顾";
    	cat2.name = "我的咨询";
    	cat3.name = "投顾服务";
    	cats.add(cat1);
    	cats.add(cat2);
    	cats.add(cat3);
    	// The order of this list fixes the tab indexes: 0, 1 and 2 map in turn to the three cases
    	// in onItemSeleted.
    	categoryBar.setCategories(cats);
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener(){

			public void onClick(View v) {
				goBack();
			}
		});
		categoryBar.setOnItemSelectedListener(this);
		
	}


	public void onItemSeleted(int index) {
		// Indexes outside 0 to 2 fall to default and leave the current panel unchanged.
		switch(index){
		case 0:
			loadAdvisersPanel();
			break;
		case 1:
			loadQuestionsPanel();
			break;
		case 2:
			loadMessagesPanel();
			break;
		default:
			break;
		}
	}
	
	public void loadAdvisersPanel(){
		toolBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
    	LinearLayout contentPanel = (LinearLayout)findViewById(R.id.contentPanel);
    	// Only the bar visibility changes here; the content list keeps whatever adapter was set
    	// last.
    	contentPanel.invalidate();
    	contentPanel.requestLayout();
	}
	
	public void loadQuestionsPanel(){
		toolBar.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
    	LinearLayout contentPanel = (LinearLayout)findViewById(R.id.contentPanel);
    	contentPanel.invalidate();
    	contentPanel.requestLayout();
    	loadSampleQuestions();
	}
	
	public void loadMessagesPanel(){
		toolBar.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.GONE);
    	LinearLayout contentPanel = (LinearLayout)findViewById(R.id.contentPanel);
    	contentPanel.invalidate();
    	contentPanel.requestLayout();
		loadSampleMessages();
	}
	
	
	private void loadSampleMessages(){
    	ListView listView = (ListView)findViewById(R.id.contentList);
    	List<QuestionVO> messages = new ArrayList<QuestionVO>();
    	for(int i = 0; i < 10; i++){
    		// Every row carries the same two placeholder strings. Both sample loaders build a
    		// fresh list of ten and replace the list's adapter instead of updating the old one.
    		QuestionVO item = new QuestionVO("您手上的股票有风险，建议立刻清仓！","XXX");
        	messages.add(item);
    	}
    	ProposalAdapter adapter = new ProposalAdapter(messages,this);
    	listView.setAdapter(adapter);
    }
	
	private void loadSampleQuestions(){
    	ListView listView = (ListView)findViewById(R.id.contentList);
    	List<QuestionVO> questions = new ArrayList<QuestionVO>();
    	for(int i = 0; i < 10; i++){
    		QuestionVO item = new QuestionVO("您手上的股票有风险，建议立刻清仓！","XXX");
        	questions.add(item);
    	}
    	QuestionAdapter adapter = new QuestionAdapter(questions,this);
    	listView.setAdapter(adapter);
    }

}
