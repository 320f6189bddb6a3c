/*
 * Builds a bottom bar with a reply box, a submit button and a favourite check box, and sends
 * comments and favourite changes to remote services off the UI thread. Submitting turns the typed
 * text into a DiscussVO through makeComment and posts it on replyTask; checking or unchecking the
 * box adds the favourite on collectTask or removes it on a plain thread. Each job stores the
 * service's message in responseMsg and sends mHandler a code: 2 for a posted comment, 1 for a
 * favourite change, 0 when the call throws. The context must be a BaseActivity, and setData must
 * supply the article, user and product before a comment or favourite request is sent.
 */
package com.ixnelio.android.ruijin.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnera.android.services.Imp.DicussService;
import com.welnera.android.services.Imp.FavoriteService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.ArticleVO;
import com.welnera.vo.DiscussVO;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.Result;
import com.ixnelio.android.ruijin.BaseActivity;
import com.ixnelio.android.ruijin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReplyBar extends LinearLayout{
	private Context context;
	private LinearLayout contentView;
	private EditText replyText;
	private ImageButton inputButton;
	private Button submit;
	private String articleId;
	private CheckBox collect;
	private ArticleVO article;
	private boolean favorit;
	private FavoriteService favoriteService;
	private BackgroundTask collectTask;
	private String product;
	private UserVO user;
	private BackgroundTask replyTask;
	private DicussService dicussService;
	private DiscussVO reply;
	/**
	 * Called after dicussService.comment returns without throwing; may be null.
	 */
	private IPostComment postCommentListener;
	private DiscussVO quote;
	/**
	 * Set by quoteReply so the next comment carries the quote; cleared after every handler
	 * message.
	 */
	private boolean isReply=false;
	private String responseMsg="";
	/**
	 * Guards the check box listener: it is false while setData or setArticle set the box in code,
	 * so only a user's tap adds or removes the favourite.
	 */
	private boolean isCheckEffective = false;
	/*
	 * 处理评论和收藏的结果，2 表示评论成功
	 */
	private Handler mHandler=new Handler(){
		// Runs on the thread that built the view, so the toasts and the keyboard call happen
		// there; codes 0 and 1 just show whatever responseMsg holds at that moment.
		public void handleMessage(Message msg){
			if(msg.what==2){
				if(postCommentListener!=null){
					postCommentListener.afterPost();
				}
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		        imm.hideSoftInputFromWindow(replyText.getWindowToken(), 0); 

				Toast.makeText(context, responseMsg, Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(context, responseMsg, Toast.LENGTH_SHORT).show();
			}
			// Clears quote mode after any result, so a later comment goes out without the quote
			// unless quoteReply is called again.
			isReply=false;
		}
	};
	public ReplyBar(Context context) {
		super(context);
		this.context=context;
		initUI();
	}
	public ReplyBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initUI();
	}
	
	public void quoteReply(DiscussVO vo){
		isReply=true;
		quote=vo;
		// Opens the reply box through the same path as a tap on the input button.
		inputButton.performClick();
	}
	
	/*
	 * 页面
	 */
	private void initUI(){
		// The cast throws ClassCastException unless the view sits in a BaseActivity, whose
		// application supplies the user agent for both services.
		BaseActivity activity=(BaseActivity)context;
		dicussService=new DicussService(activity.application.userAgent);
		favoriteService=new FavoriteService(activity.application.userAgent);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches bottom_reply to this layout, so the findViewById calls below search this bar's
		// own children.
		contentView = (LinearLayout) inflater.inflate(R.layout.bottom_reply, this, true);
		inputButton=(ImageButton)findViewById(R.id.replyBoxButton);
		replyText=(EditText)findViewById(R.id.replyBoxEdit);
		submit=(Button)findViewById(R.id.submit);
		collect=(CheckBox)findViewById(R.id.collect);
		replyTask=new BackgroundTask(mHandler,context) {
			@Override
			public void doInBackground() {
				try{
					// Sends the reply field that makeComment built just before calling excute.
					Result result=dicussService.comment(reply);
					responseMsg=result.msg;
					mHandler.obtainMessage(2).sendToTarget();
				}
				catch(Exception e){
					e.printStackTrace();
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		};
		collectTask=new BackgroundTask(mHandler,context) {
			@Override
			public void doInBackground() {
				try{
					Result result=favoriteService.add(user.id,product, articleId);
					responseMsg=result.msg;
					mHandler.obtainMessage(1).sendToTarget();
				}
				catch(Exception e){
					e.printStackTrace();
					mHandler.obtainMessage(0).sendToTarget();
				}
			}
		};
		setBottomBarActions();
	}
	
	/*
	 * 设置底部栏的事件
	 */
	private void setBottomBarActions(){
		inputButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				replyText.setVisibility(View.VISIBLE);
				inputButton.setFocusable(false);
				replyText.requestFocus();
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, and it runs only while the input
				// method reports itself active.
				if (imm.isActive()) {
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				replyText.setVisibility(View.GONE);
				inputButton.setFocusable(true);
				// Because of trim, text made only of whitespace counts as empty.
				if(replyText.getText().toString().trim().length()==0){
					Toast.makeText(context, "回复内容为空", Toast.LENGTH_SHORT).show();
				}
				else{
					// With no user set makeComment rejects the comment.
					makeComment(user == null ? null : user.id, replyText.getText().toString());
					// Clearing right away is fine because makeComment has already copied the text
					// into the DiscussVO.
					replyText.setText("");
				}
			}
		});
		collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isCheckEffective){
					if(isChecked){
						collectArticle();
					}
					else{
						 unCollectedArticle();
					}
				}
			}
		});
	}
	public void setData(String articleId,UserVO user,String product){
		this.articleId=articleId;
		this.user=user;
		this.product=product;
	}
	public void setData(String articleId,UserVO user,String product,boolean favorit){
		// Turning the guard off first keeps the setChecked calls below from starting an add or a
		// remove.
		isCheckEffective = false;
		this.user=user;
		setData(articleId, user, product);
		this.favorit=favorit;
		if(favorit){
			collect.setChecked(true);
		}
		else{
			collect.setChecked(false);
		}
		this.invalidate();
		isCheckEffective = true;
	}
	
	public void setArticle(ArticleVO vo){
		// If vo is null the guard stays off, so taps on the box do nothing until a later setData
		// or setArticle with an article turns it back on.
		isCheckEffective = false;
		this.article=vo;
		if(vo!=null){
			if(vo.favorit){
				collect.setChecked(true);
			}
			else{
				collect.setChecked(false);
			}
			this.invalidate();
			isCheckEffective = true;
		}
	}
	/*
	 * 添加收藏
	 */
	public void collectArticle(){
		if(articleId!=null&&user!=null){
			collectTask.excute();
		}
	}
	/*
	 * 取消收藏
	 */
	private void unCollectedArticle(){
		if(articleId!=null&&user!=null){
			new Thread(){
				public void run(){
					try{
						// The removal passes only product and article id, and its result reaches
						// mHandler with code 1, the same as an add.
						Result result=favoriteService.remove(product, articleId);
						responseMsg=result.msg;
						mHandler.obtainMessage(1).sendToTarget();
					}
					catch(Exception e){
						e.printStackTrace();
						mHandler.obtainMessage(0).sendToTarget();
					}
				}
			}.start();
		}
	}
	/*
	 * 提交评论
	 */
	public void makeComment(String userId,String reply){
		// The id only gates the call; the fields below come from the user field, so setData must
		// have set a user.
		if(userId!=null&&!userId.equals("")){
			this.reply = new DiscussVO();
			this.reply.content=reply;
			this.reply.articleId=articleId;
			this.reply.product=product;
			this.reply.userId=user.id;
			this.reply.userNick=user.nickName;
			// Local clock time in 24-hour form with seconds.
			this.reply.commentDate =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// The quote is attached only in quote mode set by quoteReply.
			if(isReply){
				this.reply.quoteVO=quote;
			}
			replyTask.excute();
		}
	}
	
	public void setAfterPostComment(IPostComment listener){
		this.postCommentListener = listener;
	}
	
	/*
	 * 评论提交之后通知评论列表更新
	 */
	public interface IPostComment{
		public void afterPost();
	}
	
	/**
	 * Null until the first makeComment with a usable id; after that, the last comment built.
	 */
	public DiscussVO getReplyVO(){
		return reply;
	}
}
