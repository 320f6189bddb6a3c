/*
 * Lets the user write a reply to a forum topic. initData takes the quoted BbsReplyVO and list
 * position from the intent extras and builds a BBSService with the current user agent. The top
 * bar's comment button calls reply, which posts on a worker thread and reports back through a
 * Handler on the main thread. There it shows a toast and, on success, clears the text and closes.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.BBSService;
import com.welnera.vo.BbsReplyVO;
import com.welnera.wsresult.Result;
import com.ixnelio.android.ruijin.view.TopBar;

public class BbsReply extends BaseActivity {
	private TopBar topbar;
	
	private TextView content;

	private BbsReplyVO reply;
	
	private int position;
	
	private BBSService service;	
	
	@Override
	public void initUI() {
		this.setContentView(R.layout.lundao_new);
		content = (TextView)this.findViewById(R.id.content);
		
		topbar = (TopBar)findViewById(R.id.topBar);
		topbar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topbar.setCommentButtonText("发表");
	}

	@Override
	public void initData() {
		Intent intent =this.getIntent();
		Bundle bundle = intent.getExtras();
		reply = (BbsReplyVO)bundle.getSerializable("bbsReply");
		// Position 0 sends no quote and replies to the topic itself; any other position quotes
		// this reply.
		position = bundle.getInt("position");
		
		service = new BBSService(this.application.userAgent);
		
	}

	@Override
	public void hookEvent() {
		topbar.setBackButtonListener( new View.OnClickListener() {	
			
			@Override
			public void onClick(View view) {
				BbsReply.this.goBack();				
			}
		});
		
		topbar.setCommentButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BbsReply.this.reply();
			}
		});
	}
	
	private void reply(){
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
		
		if(reply != null){
			final BbsReplyVO vo = new BbsReplyVO();
			String replyContent = content.getText().toString();
			
			// Empty text sends nothing and shows no message.
			if(! replyContent.equals("") ){
				vo.topicId = reply.topicId;
				if(position == 0){
					vo.quote = null;					
				}else{
					vo.quote = reply;
				}
				vo.content = replyContent;
				vo.userId = application.currentUser.id;
				// The request runs on a plain thread off the main thread and only posts message
				// codes back.
				new Thread(){
					public void run(){
						try{
							Result result = service.add(vo);
							if(result.code ==1 ){
								 // Codes: 0 for an exception, 1 when the server returns code 1, 2
								 // for any other code.
								 mHandler.obtainMessage(1).sendToTarget();
							}else{
								mHandler.obtainMessage(2).sendToTarget();
							}
						}catch(Exception e){
							mHandler.obtainMessage(0).sendToTarget();
							e.printStackTrace();
						}
					}
				}.start();
			}
			
		}
		
	}
	

/**
 * Created on the main thread, so handleMessage runs there and may touch views and toasts.
 */
private Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg ){
			switch(msg.what){
				case 0:{
					Toast.makeText(BbsReply.this, "网络故障", Toast.LENGTH_SHORT).show();
					break;
				}
				case 1:{
					Toast.makeText(BbsReply.this, "回复成功", Toast.LENGTH_SHORT).show();
					content.setText("");
					BbsReply.this.goBack();
					break;
				}
				case 2:{
					Toast.makeText(BbsReply.this,"回复失败，请重试",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
}
