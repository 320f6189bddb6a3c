/*
 * Posts a new forum topic. The title and body are checked for emptiness and then sent through
 * BBSService on a background task, and the outcome comes back to the main thread through mHandler
 * as message 1, 2 or 0. The task writes responseMsg before sending its message, and the handler
 * reads it for the toast. After a successful post, and on the back button, the activity finishes
 * with RESULT_OK and an "action"="refresh" extra.
 */
package com.ixnelio.android.ruijin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.welnera.android.services.Imp.BBSService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.BbsNewTopicVO;
import com.welnera.wsresult.Result;
import com.ixnelio.android.ruijin.view.TopBar;

public class NewTopic extends BaseActivity {
	private BBSService service;
	private String bbsId = "";
	private EditText content;
	private EditText title;
	private TopBar topbar;
	private String responseMsg = "";
	/**
	 * Created as a field, so it handles messages on the main thread. Message 1 means the server
	 * accepted the topic, 2 means it answered with another code and responseMsg holds its reply,
	 * and 0 means the call threw.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(NewTopic.this, responseMsg, Toast.LENGTH_SHORT).show();
				// The fields are cleared only once the topic is posted; a refusal keeps the text.
				content.setText("");
				title.setText("");
				goBack();
				break;
			case 2:
				Toast.makeText(NewTopic.this, responseMsg, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(NewTopic.this, "网络故障", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void initUI() {
		setContentView(R.layout.new_topic);
		content = (EditText) findViewById(R.id.replyContent);
		title = (EditText) findViewById(R.id.replyTitle);
		topbar = (TopBar) findViewById(R.id.topBar);
		topbar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topbar.setCommentButtonText("发表");
		service = new BBSService(application.userAgent);
	}

	@Override
	public void initData() {
		// When the extra is absent this replaces the empty default with null, and the value goes
		// into the request unchanged.
		bbsId = getIntent().getStringExtra("bbsId");

	}

	@Override
	public void hookEvent() {
		topbar.setBackButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		topbar.setCommentButtonListener(new View.OnClickListener() {
			public void onClick(View v) {
				newTopic();
			}
		});
	}

	private void newTopic() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard closes before validation, so it hides whether or not the topic is sent.
		imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
		String replyContent = content.getText().toString();
		String titleStr = title.getText().toString();
		// Only empty strings are rejected; a title made only of spaces passes and is sent.
		if (!replyContent.equals("") && !titleStr.equals("")) {
			final BbsNewTopicVO vo = new BbsNewTopicVO();
			vo.bbsId = bbsId;
			vo.userId = application.currentUser.id;
			vo.title = titleStr;
			vo.content = replyContent;
			new BackgroundTask(mHandler, this) {
				@Override
				public void doInBackground() {
					try {
						Result result = service.newTopic(vo);
						responseMsg = result.msg;
						if (result.code == 1) {
							mHandler.obtainMessage(1).sendToTarget();
						} else {
							mHandler.obtainMessage(2).sendToTarget();
						}
					} catch (Exception e) {
						mHandler.obtainMessage(0).sendToTarget();
						e.printStackTrace();
					}
				}
			}.excute();

		} else {
			Toast.makeText(this, "主题/内容不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void goBack() {

		// The second setResult overrides this one, so the caller receives the intent with the
		// refresh extra both after a post and after a plain back press.
		setResult(RESULT_OK);
		Intent intent = new Intent();
		intent.putExtra("action", "refresh");
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
