/*
 * Lets the user browse forum boards. It loads the list of boards and shows them as category tabs.
 * For the selected board it loads the first page of topics plus the board owner's profile and
 * photo, and it supports pull-to-refresh and load-more paging. Work in the background goes through
 * BackgroundTask and mHandler: code 1 means the boards loaded, 2 means the topics and owner
 * loaded, 3 is a non-success server code and 0 is an exception. Topic and board data live in
 * copy-on-write lists, while page numbers, timestamps and photos live in maps keyed by board id.
 * Tapping a topic opens its replies, and only the board's owner may start a new topic.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.BBSService;
import com.welnera.android.services.Imp.UserService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.fresh.PullDownView;
import com.welnera.vo.BbsTopicVO;
import com.welnera.vo.BbsVO;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.BbsResult;
import com.welnera.wsresult.TopicListResult;
import com.welnera.wsresult.UserResult;
import com.ixnelio.android.ruijin.view.CategoryBar;
import com.ixnelio.android.ruijin.view.HorizontalItemSelectedListener;
import com.ixnelio.android.ruijin.view.TopBar;
import com.ixnelio.android.ruijin.view.TopicAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LunDao extends BaseActivity implements PullDownView.OnPullDownListener{
	
	protected CategoryBar categoryBar;
	
	protected PullDownView topicList;
	
	/**
	 * Stays true until the first tab has been selected automatically, so a repeated message 1 does
	 * not jump back to tab 0.
	 */
	private boolean mFirst = true;
	private String responseMsg = "";
	
	protected BBSService service;
	
	private TopBar topBar;
	
	/**
	 * Background tasks clear and refill these lists while the UI thread reads them, hence
	 * copy-on-write.
	 */
	private CopyOnWriteArrayList<BbsVO> topicCategary = new CopyOnWriteArrayList<BbsVO>();
	
	private CopyOnWriteArrayList<BbsTopicVO> topicData = new CopyOnWriteArrayList<BbsTopicVO>();
	
	private String currentCategary;
	
	private BbsVO currentBbs;
	
	/**
	 * Per-board maps: timestamps are passed to the paged topic query, and pages holds the last
	 * page fetched for each board id.
	 */
	private Map<String, String> timestamps;
	
	private Map<String, Integer> pages;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				// get the topic categories
				categoryBar.setCategories(topicCategary);
				// Built only on the first successful board load, with every board starting at page
				// 1 and a null timestamp.
				if(timestamps == null || pages == null){
					timestamps = new HashMap<String, String> ();
					pages = new HashMap<String,Integer> ();
					for(BbsVO bbs : topicCategary){
						timestamps.put(bbs.id,null);
						pages.put(bbs.id, 1);
					}
				}
				// With a single board the tab strip is hidden, but that board is still selected
				// first.
				selectFirst();
				if(topicCategary.size() == 1){
					categoryBar.post(new Runnable(){
						public void run() {
							categoryBar.setVisibility(View.GONE);
						}
					});
				}
			} else if(msg.what == 2){
				setAdapterData();
				// loadContentList set owner on the background thread before posting code 2. It is
				// null when the owner lookup did not return code 1.
				loadConsulterInfo(owner);
			} else if(msg.what == 3){
				Toast.makeText(LunDao.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LunDao.this, "网络通信错误", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public void initUI() {
		setContentView(R.layout.lundao);
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topBar.setCommentButtonText("新主题");
		categoryBar = (CategoryBar)findViewById(R.id.categoryBar);
		topicList = (PullDownView)findViewById(R.id.contentList);
		service = new BBSService(application.userAgent);
		
	}

	@Override
	public void initData() {
		drawables = new HashMap<String,Drawable>();
		loadCategory();
		topicList.notifyDidLoad();
	}
	
	private void setAdapterData(){
		updateListAdapter();
	}
	
	private Map<String,Drawable> drawables;
	
	private UserVO owner;
	
	private AsyncTask <String, Void, UserVO> loadPhoto;
	
	private void loadConsulterInfo(UserVO user){
		// The panel is hidden when there are no topics or no owner. The photo is looked up under
		// the current board id and may be null when no drawable was cached for it.
		if(topicData == null || topicData.size() <= 0 ||owner == null){
			// hide the consulter info
			findViewById(R.id.myConsulter).setVisibility(View.GONE);
		} else {
			findViewById(R.id.myConsulter).setVisibility(View.VISIBLE);
			ImageView photo = (ImageView)findViewById(R.id.photo);
			TextView name = (TextView)findViewById(R.id.name);
			TextView jobType = (TextView)findViewById(R.id.jobType);
			TextView remark = (TextView)findViewById(R.id.remark);
			
			photo.setImageDrawable(drawables.get(currentCategary));
			name.setText(user.realName);
			jobType.setText(user.certificate);
			remark.setText(user.remark);	
		}
	}
	
	private void selectFirst(){
		if(mFirst){
			// Posted to the category bar's queue, so it runs after the categories set just before
			// it.
			categoryBar.post(new Runnable(){
				public void run() {
					// select the first tab
					categoryBar.setSelection(0);
					mFirst = false;
				}
			});
		}
	}
	
	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new View.OnClickListener(){
			public void onClick(View v) {
				goBack();
			}
		});
		topBar.setCommentButtonListener(new View.OnClickListener(){
			public void onClick(View v) {
				newTopic();
			}
		});
		categoryBar.setOnItemSelectedListener(new HorizontalItemSelectedListener(){
			public void onItemSeleted(int index) {
				// The whole board is kept as well as its id, because currentBbs.userId drives the
				// owner lookup and the new-topic permission check.
				BbsVO item = (BbsVO)categoryBar.getItem(index);
				currentCategary = item.id;
				currentBbs = item;
				loadContentList(item.id);
			}
		});
		topicList.setOnPullDownListener(this);
		topicList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				BbsTopicVO topic = topicData.get(position);
				loadTopicReplys(topic);
			}
		});
	}
	
    private void loadCategory(){
    	BackgroundTask task = new BackgroundTask(mHandler, this){
			@Override
			public void doInBackground() {
				try{
					BbsResult result = service.list();
    				if(result.code == 1){
    					// Cleared and refilled on the background thread; the UI reads the list
    					// only once message 1 arrives.
    					topicCategary.clear();
    					topicCategary.addAll(result.list);
    					responseMsg = result.msg;
						mHandler.obtainMessage(1).sendToTarget();
					} else {
						mHandler.obtainMessage(3).sendToTarget();
					}
				} catch(Exception e){
					e.printStackTrace();
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
    	};
    	task.excute();
    }
    
    private void loadContentList(final String bbsId){
    	BackgroundTask task = new BackgroundTask(mHandler, this){
			@Override
			public void doInBackground() {
				try{
					// Fetches the first LOAD_NUM topics and resets this board's page to 1. For
					// example, after two load-more calls pages holds 3, and a reload sets it back
					// to 1, so the next onMore asks for page 2.
					TopicListResult result = service.listTopic(bbsId, LOAD_NUM);
    				if(result.code == 1){
    					topicData.clear();
    					topicData.addAll(result.list);
    					pages.put(bbsId, 1);
    					// set owner
    					UserService userService = new UserService(application.userAgent);
    					// owner is cleared first, so a failed lookup hides the consulter panel
    					// instead of showing the previous board's owner.
    					owner = null;
    					UserResult ownerResult = userService.info(currentBbs.userId);
    					if(ownerResult.code == 1){
    						owner = ownerResult.user;
    						// The photo is downloaded here, off the UI thread, and cached per
    						// board. A board whose owner has no photo URL keeps any drawable
    						// cached earlier.
    						if(owner.photo != null){
    							URL url = new URL(owner.photo);
    							InputStream in = url.openStream();
        						drawables.put(bbsId, Drawable.createFromStream(in, ""));
        						in.close();
    						}
    						
    					}
						mHandler.obtainMessage(2).sendToTarget();
					} else {
						// An exception in the owner lookup or photo download reaches the catch and
						// posts 0, even though topicData has already been replaced.
						mHandler.obtainMessage(3).sendToTarget();
					}
				} catch(Exception e){
					e.printStackTrace();
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
    	};
    	task.excute();
    }
    
    
    private void loadTopicReplys(BbsTopicVO topic){
    	if(topic != null){
    		Intent intent = new Intent();
    		intent.setClass(this, BbsReplyList.class);
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("topic", topic);
    		intent.putExtras(bundle);
    		startActivity(intent);
    	}
    }
    
    private void updateTopicList(){
    	updateListAdapter();
    }

    
    //更新列表
  	public TopicAdapter updateListAdapter(){
  		TopicAdapter adapter = null;
  		// The first call installs a TopicAdapter over topicData and returns null. Later calls
  		// unwrap the adapter when the list view has wrapped it in a HeaderViewListAdapter, hand it
  		// topicData again and tell the pull-down view the refresh is done.
  		if(topicList.getListView().getAdapter()==null){
  			topicList.getListView().setAdapter(new TopicAdapter(topicData,this));
  		}else{
  			if (topicList.getListView().getAdapter() instanceof HeaderViewListAdapter){
  				adapter=(TopicAdapter)((HeaderViewListAdapter)topicList.getListView().getAdapter()).getWrappedAdapter();
  			} else {
  				adapter = (TopicAdapter)(topicList.getListView().getAdapter());
  			}
  			adapter.setData(topicData);
  			topicList.notifyDidRefresh();
  		}
  		return adapter;
  	}
  	
  	private void newTopic(){
  		// Only a user whose id matches the board's userId, ignoring case, may start a topic. The
  		// check needs a logged-in currentUser and a selected board.
  		if(application.currentUser.id.equalsIgnoreCase(currentBbs.userId)){
  			Intent intent = new Intent();
  			intent.putExtra("bbsId", currentBbs.id);
  			intent.setClass(this, NewTopic.class);
  			startActivity(intent);
  		} else {
  			Toast.makeText(this, "只有版主能够发起新的主题", Toast.LENGTH_SHORT).show();
  		}
  	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// no category is selected until the categories have loaded
		if(currentCategary != null){
			loadContentList(currentCategary);
		}
	}
	
	public void onMore() {
		if(pages == null || pages.get(currentCategary) == null){
			// no board has loaded yet
			topicList.notifyDidMore();
			return;
		}
		 // Asks for the page after the last one fetched. With pages at 1, page 2 is requested and
		 // stored only when the server returns code 1, so a failed request retries the same page
		 // next time.
		 new AsyncTask<Integer, Integer, CopyOnWriteArrayList<BbsTopicVO>>() {
             @Override
             protected CopyOnWriteArrayList<BbsTopicVO> doInBackground(
            		 Integer... page) {
             	CopyOnWriteArrayList<BbsTopicVO> tmpList = new CopyOnWriteArrayList<BbsTopicVO>();
             	try{
            		TopicListResult result = service.listTopic(currentCategary, LOAD_NUM,page[0],timestamps.get(currentCategary));
            		if(result.code == 1){
            			pages.put(currentCategary, page[0]);
            			tmpList.addAll(result.list);
            		} else {
            			return null;
            		}
            	} catch (Exception e){
            		e.printStackTrace();
            		return null;
            	}
                 return tmpList;
             }

             @Override
             protected void onPostExecute(CopyOnWriteArrayList<BbsTopicVO> list) {
                 // null means a failure and an empty list means no more topics. In every case
                 // notifyDidMore is called afterwards to close the load-more state.
                 if(list == null){
                	 Toast.makeText(LunDao.this, "网络通信错误", Toast.LENGTH_SHORT).show();
                 }else if(list.size()>0){
                     topicData.addAll(list);
                     updateTopicList();
                 }else{
                	 Toast.makeText(LunDao.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                 }
                 topicList.notifyDidMore();
             }

         }.execute((pages.get(currentCategary)+1));
		
	}

	public void onRefresh() {
		// A pull-down refresh reloads page 1 of the current board through the same path as
		// selecting its tab.
		loadContentList(currentCategary);
	}
}
