/*
 * Runs the sign-up screen. Pressing the top bar's comment button calls validate, which copies the
 * trimmed field text into the m* fields. If every check passes, doRegistry sends a UserVO built
 * from those fields through UserService on a BackgroundTask. The verification-code button sends
 * the phone number through SmsService in the same way. Both tasks return to the UI thread through
 * mHandler: they write responseMsg first, then post a what code that chooses the toast.
 */
package com.ixnelio.android.ruijin;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.SmsService;
import com.welnera.android.services.Imp.UserService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.Result;
import com.welnera.wsresult.StringResult;
import com.ixnelio.android.ruijin.view.TopBar;

public class Registry extends BaseActivity{
	private String mUserId;
	private String mUserName;
	private String mUserNick;
	private String mPassword;
	private String mPassword2;
	
	private String mSex;
	private String mPhoneNum;
	private String mIdentifyNum;
	
	private TextView userId;
	private TextView userName;
	private TextView userNick;
	private TextView password;
	private TextView password2;
	private TextView phoneNum;
	private TextView identifyNum;
	
	private Spinner sex;
	private Button getIdentifyNum;
	
	private TopBar topbar;
	
	private UserService userService;
	private SmsService smsService;
	
	private String responseMsg = "";
	
	/**
	 * The what codes are: 1 means registration succeeded, so it toasts the success prefix plus
	 * responseMsg and leaves the screen; 0 and 2 show responseMsg alone; any other code, such as
	 * -1 from a caught exception, shows the fixed network-fault text.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
	    	if(msg.what==1){
	    		Toast.makeText(Registry.this, "注册成功 :"+responseMsg, Toast.LENGTH_SHORT).show();
	    		goBack();
	    	}else if(msg.what == 2){
	    		Toast.makeText(Registry.this, responseMsg, Toast.LENGTH_SHORT).show();
	    	}else if(msg.what==0){
	    		Toast.makeText(Registry.this, responseMsg, Toast.LENGTH_SHORT).show();
	    	}else{
	    		Toast.makeText(Registry.this, "网络故障", Toast.LENGTH_SHORT).show();
	    	}
	    }
	};
	
	

	@Override
	public void initUI() {
		setContentView(R.layout.registry);
		userId = (TextView) findViewById(R.id.userId);
		userName = (TextView) findViewById(R.id.userName);
		password = (TextView) findViewById(R.id.password);
		password2 = (TextView) findViewById(R.id.password2);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		userNick = (TextView) findViewById(R.id.userNick);
		sex = (Spinner) findViewById(R.id.sex);
		this.topbar = (TopBar) findViewById(R.id.topBar);
		this.getIdentifyNum = (Button) findViewById(R.id.getIdentifyNum);
		this.identifyNum = (TextView) findViewById(R.id.identifyNum);
		
		topbar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		this.topbar.setCommentButtonText("注册");
	}

	@Override
	public void initData() {
		this.setUserAgent("");
		// Both services are built after the setUserAgent call, so each one gets whatever agent the
		// application holds at that point.
		userService = new UserService(this.application.userAgent);
		this.smsService = new SmsService(this.application.userAgent);
	}

	@Override
	public void hookEvent() {
		this.topbar.setCommentButtonListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Registration starts only when validation passes, but the soft keyboard is hidden
				// in either case.
				if(validate()){
					doRegistry();
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(topbar.getWindowToken(), 0);
			}
		});
		
		this.topbar.setBackButtonListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		this.getIdentifyNum.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getIndentifyNumber();
			}
		});
	}
	
	private void getIndentifyNumber(){
		BackgroundTask task = new BackgroundTask(mHandler,this){
    		public void doInBackground(){
    			try {
    				Result result = smsService.send(mPhoneNum);
    				// responseMsg is set before the message is posted, so the handler reads the
    				// server's text; what 2 shows it whatever the send result was.
    				responseMsg = result.msg;
    				mHandler.obtainMessage(2).sendToTarget();
        		} catch (Exception e) {
        			mHandler.obtainMessage(-1).sendToTarget();
        			e.printStackTrace();
        		}
    		}
    	};
    	
		// The phone number is read here on the UI thread, before the task starts, so the
		// background send uses the current field value; an empty value only shows a toast.
		mPhoneNum = phoneNum.getText().toString().trim();
		if(mPhoneNum.equals("")){
			Toast.makeText(Registry.this, "需要填写手机号才能获取验证码", Toast.LENGTH_SHORT).show();
		}else{
			task.excute();
		}
	}
	
	private void doRegistry(){
    	// The task reads the m* fields that validate filled in, so it must run only after validate
    	// has returned true.
    	BackgroundTask task = new BackgroundTask(mHandler,this){
    		public void doInBackground(){
    			UserVO user = new UserVO();
    			user.name = mUserId;
    			user.mobile = mPhoneNum;
    			user.password = mPassword;
    			user.realName = mUserName;
    			user.nickName = mUserNick;
    			user.sex = mSex;
    			user.identifyNum = mIdentifyNum;
    			try {
    				StringResult result = userService.register(user);
    				// Only result code 1 counts as success (what 1); any other code posts what 0
    				// with the server message; an exception posts -1.
    				if(result.code == 1){
    					responseMsg = result.msg;
        				mHandler.obtainMessage(1).sendToTarget();
    				}else{
    					responseMsg = result.msg;
        				mHandler.obtainMessage(0).sendToTarget();
    				}
        		} catch (Exception e) {
        			mHandler.obtainMessage(-1).sendToTarget();
        		}
    		}
    	};
    	task.excute();
    }

	private boolean validate() {
		mUserId = this.userId.getText().toString().trim();
		mUserName = this.userName.getText().toString().trim();
		mUserNick = this.userNick.getText().toString().trim();
		mPassword = this.password.getText().toString().trim();
		mPassword2 = this.password2.getText().toString().trim();
		mPhoneNum = this.phoneNum.getText().toString().trim();
		mIdentifyNum = this.identifyNum.getText().toString();
		// The sex value is the selected spinner item's text, so it assumes an item is selected.
		mSex = this.sex.getSelectedItem().toString();
		
		// The checks run in order, and only the first failure shows a toast; with an empty user id
		// and mismatched passwords, only the user id message appears.
		boolean result = true;
		
		if(mUserId.equals("")){
			Toast.makeText(Registry.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(mPhoneNum.equals("")){
			Toast.makeText(Registry.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(mIdentifyNum.equals("")){
			Toast.makeText(Registry.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(mPassword.equals("")){
			Toast.makeText(Registry.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(mPassword2.equals("")){
			Toast.makeText(Registry.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(mUserName.equals("")){
			Toast.makeText(Registry.this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}else if(!mPassword.equals(mPassword2)){
			Toast.makeText(Registry.this, "两次输入密码不相同", Toast.LENGTH_SHORT).show();
			result = false;
			// A mismatch clears both password boxes so both are typed again.
			password.setText("");
			password2.setText("");
		}else if(mUserNick.equals("")){
			Toast.makeText(Registry.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
	
	
	
}
