/*
 * Signs a user in. It first restores remembered credentials and checkbox states from the
 * application object. It then sends the user name and the hashed password to UserService on a
 * background task. The task stores the server's text in the shared message field and posts 0 for
 * success, 1 for rejection or 2 for an exception to a Handler. The Handler then opens DashBoard
 * with that text and finishes this activity, or shows a toast. Checkbox listeners write each
 * remember and auto-login preference straight back to the application, and the other buttons open
 * registration or place a phone call.
 */
package com.ixnelio.android.ruijin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.UserService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.android.util.WelneraUtils;
import com.welnera.wsresult.UserResult;
import com.ixnelio.android.ruijin.view.TopBar;

public class Login extends BaseActivity{
	
	private Button loginButton;
	private Button tryButton;
	private TextView userName;
	private TextView password;
	private CheckBox keptUser;
	private CheckBox keptPasswd;
	private CheckBox autoLogin;
	private ImageView callButton; 
	private TopBar topBar;
	private String message;
	
	private String phoneNumber = "4001234567";
	
	@Override
	public void initUI() {
		setContentView(R.layout.login);
		loginButton = (Button)findViewById(R.id.loginBtn);
		tryButton = (Button)findViewById(R.id.tryBtn);
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.HIDEN_ALL);
		userName = (TextView)findViewById(R.id.userName);
		password = (TextView)findViewById(R.id.password);
		keptUser = (CheckBox)findViewById(R.id.keptUser);
		keptPasswd = (CheckBox)findViewById(R.id.keptPassword);
		autoLogin = (CheckBox)findViewById(R.id.autoLogin);
		callButton = (ImageView)findViewById(R.id.call);
		
	}

	@Override
	public void initData() {
		// Each field is filled only when its remember preference is on. Auto-login then runs with
		// the restored text, so it has to come after both fields are set.
		if(application.isRemberUser()){
			keptUser.setChecked(true);
			userName.setText(application.getUserName());
		}
		if(application.isRemberPasswd()){
			keptPasswd.setChecked(true);
			password.setText(application.getPassword());
		}
		autoLogin.setChecked(application.isAutoLogin());
		if(application.isAutoLogin()){
			login();
		}
	}

	private void login(){
		// The user agent is reset before the attempt, and the success branch sets it to the typed
		// name, so after a failed attempt it stays at the empty value.
		setUserAgent("");
		// Credentials are saved before the request is sent, whatever its outcome.
		if(keptUser.isChecked()){
			application.setUserName(userName.getText().toString());
		}
		if(keptPasswd.isChecked()){
			application.setPassword(password.getText().toString());
		}
		// The Handler binds to the thread that calls login, and it receives the outcome codes that
		// the task below posts.
		Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 0){
					setUserAgent(Login.this.userName.getText().toString());
					Intent intent = new Intent();
					// The task filled message before posting code 0, so DashBoard receives the
					// server's reply text under the "msg" key.
					intent.putExtra("msg", message);
					intent.setClass(Login.this, DashBoard.class);
					startActivity(intent);
					Login.this.finish();
				} else if(msg.what == 1){
					Toast.makeText(Login.this, message, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Login.this, "网络故障", Toast.LENGTH_SHORT).show();
				}
			}
		};
		BackgroundTask task = new BackgroundTask(mHandler,this){
			@Override
			public void doInBackground() {
				UserService service = new UserService(application.userAgent);
				try{
					// The password goes through WelneraUtils.md5 before the call, and only that
					// result is sent to the service.
					String md5Password = WelneraUtils.md5(password.getText().toString());
					UserResult result = service.login(userName.getText().toString(), md5Password);
					// Code 1 is success. Any other code is a rejection whose msg is shown as a
					// toast. Any exception from the service lands in the catch and posts 2, which
					// shows the generic network-failure toast.
					if(result.code == 1){
						application.currentUser = result.user;
						message = result.msg;
						mHandler.obtainMessage(0).sendToTarget();
					} else {
						message = result.msg;
						mHandler.obtainMessage(1).sendToTarget();
					}
				} catch (Exception e) {
					mHandler.obtainMessage(2).sendToTarget();
					e.printStackTrace();
				}
			}
		};
		task.excute();
	}
	
	@Override
	public void hookEvent() {
		loginButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				login();
			}	
		});
		tryButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				registry();
			}
			
		});
		keptUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The preference is stored as soon as the box is toggled, whether or not a login
				// follows.
				application.remberUser(isChecked);
			}
			
		});
		keptPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				application.remberPassword(isChecked);
			}
			
		});
		autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				application.setAutoLogin(isChecked);
			}
			
		});
		callButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				callUs();
			}
		});
	}
	
	private void registry(){
		Intent intent = new Intent();
		intent.setClass(this, Registry.class);
		startActivity(intent);
	}
	
	private void callUs(){
		// ACTION_CALL dials at once without showing the dialer, and it needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:"+phoneNumber));
        startActivity(intent);
	}


}
