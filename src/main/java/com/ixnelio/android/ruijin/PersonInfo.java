/*
 * Runs a profile screen with three tabs (basic details, account, security) chosen from the
 * category bar's buttons. Each tab inflates its layout into mainContent, resets inputs and rebinds
 * the top bar's comment button. The basic tab toggles edit mode on each press, and the second
 * press saves. The security tab checks the two password entries before sending them. Network calls
 * run in BackgroundTask, write the shared message field and post codes to mHandler, which shows
 * the outcome.
 */
package com.ixnelio.android.ruijin;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnera.android.services.Imp.UserService;
import com.welnera.android.util.BackgroundTask;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.Result;
import com.welnera.wsresult.UserResult;
import com.devsmart.android.ui.EqualSpaceLayout;
import com.ixnelio.android.ruijin.view.EditField;
import com.ixnelio.android.ruijin.view.TopBar;

import java.util.ArrayList;
import java.util.List;

public class PersonInfo extends BaseActivity implements OnClickListener{
	private TopBar topBar;
	private EqualSpaceLayout catagoryBar;
	private LinearLayout mainContent;
	private List<Button> buttons;
	private View selectedView;
	private OnClickListener editBasicInfoListener;
	private OnClickListener changePwdListener;
	private EditField[] inputs;
	/**
	 * True between the first and second press of the comment button; while true, onClick refuses
	 * to switch tabs.
	 */
	private boolean editMode = false;
	private EditText newPassword;
	private EditText newPassword2;
	
	private UserService service;
	/**
	 * Written by a background task just before it posts what=2, then read by the handler when it
	 * shows the toast.
	 */
	private String message;
	/**
	 * Codes: 0 is a network failure; 1 is a successful profile update, which rebuilds the basic
	 * tab from currentUser; 2 shows the server's message.
	 */
	private Handler mHandler = new Handler (){
		public void handleMessage ( Message msg )
        {
			switch(msg.what){
				case 0:
					Toast.makeText(PersonInfo.this, "网络故障", Toast.LENGTH_SHORT).show() ;
					break;
					
				case 1:
					Toast.makeText(PersonInfo.this, "修改成功", Toast.LENGTH_SHORT).show() ;
					mainContent.removeAllViews();
					loadBasicInfo();
					break;
					
				case 2:
					Toast.makeText(PersonInfo.this, ""+message, Toast.LENGTH_SHORT).show() ;
					break;
			}
        }
	};

	@Override
	public void initUI() {
		setContentView(R.layout.person_info);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setButtonsVisiblity(TopBar.SHOW_BACK_AND_COMMENT);
		topBar.setCommentButtonText("修改");
		
		catagoryBar = (EqualSpaceLayout) findViewById(R.id.categoryBar);
		mainContent = (LinearLayout) findViewById(R.id.mainContent);
		service = new UserService(application.userAgent );
	}

	@Override
	public void initData() {
		buttons = new ArrayList<Button>();
		// Each child of catagoryBar must be a Button. Its tag is its position, which onClick maps
		// to a tab: 0 basic, 1 account, 2 security.
		for(int i=0;i<catagoryBar.getChildCount();i++){
			Button btn = (Button) catagoryBar.getChildAt(i);
			btn.setOnClickListener(this);
			btn.setTag(Integer.valueOf(i));
			buttons.add(btn);
		}
		selectedView = buttons.get(0);
		selectedView.setBackgroundResource(R.drawable.category_item_bg);
		// Looks the id up on the button itself, so the first category button must carry id btn1,
		// or btn is null.
		Button btn = (Button)selectedView.findViewById(R.id.btn1);
		btn.setTextColor(getResources().getColor(R.color.white));
		loadBasicInfo();
	}

	@Override
	public void hookEvent() {
		topBar.setBackButtonListener(new OnClickListener(){
			public void onClick(View v) {
				goBack();
			}
		});
		
		editBasicInfoListener = new OnClickListener(){
			public void onClick(View v) {
				if(editMode == false){
					startEdit();
				}else{
					saveEdit();
				}
				
				// inputs is empty on the account and security tabs, so the keyboard is toggled
				// only on the basic tab.
				if(inputs.length > 0){
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
		
		changePwdListener = new OnClickListener(){
			public void onClick(View v) {
				String mNewPassword = newPassword.getText().toString().trim();
				String mNewPassword2 = newPassword2.getText().toString().trim();
				// Checked in order: first field empty, second field empty, then mismatch (which
				// also clears both fields). Only a matching non-empty pair is sent.
				if(mNewPassword.equals("")){
					Toast.makeText(PersonInfo.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				}else if(mNewPassword2.equals("")){
					Toast.makeText(PersonInfo.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
				}else if(!mNewPassword.equals(mNewPassword2)){
					Toast.makeText(PersonInfo.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
					newPassword.setText("");
					newPassword2.setText("");
				}else{
					changePassword(mNewPassword);
				}
			}
		};
		// initData showed the basic tab before this listener existed
		topBar.setCommentButtonListener(editBasicInfoListener);
	}
	
	private void loadBasicInfo() { 
		// Inflated with no parent. The caller must clear mainContent first, or the findViewById
		// lookups below could return views from an earlier copy.
		View view = LayoutInflater.from(this).inflate(R.layout.person_basic_info, null);
		mainContent.addView(view);
		topBar.setCommentButtonListener(editBasicInfoListener);
		
		EditField userNick = (EditField) mainContent.findViewById(R.id.userNick);
		EditField userName = (EditField) mainContent.findViewById(R.id.userName);
		EditField phoneNum = (EditField) mainContent.findViewById(R.id.phoneNum);
		EditField mail = (EditField) mainContent.findViewById(R.id.mail);
		EditField personIntroduction = (EditField) mainContent.findViewById(R.id.personIntroduction);
		// updateInfo reads this order by index: 0 nick, 1 real name, 2 mobile, 3 email, 4 remark.
		inputs = new EditField[]{userNick,userName,phoneNum,mail,personIntroduction};
		
		// With no current user, the fields keep their inflated defaults.
		if(application.currentUser != null){
			UserVO user = application.currentUser;
			userNick.setText(user.nickName);
			userName.setText(user.realName);
			phoneNum.setText(user.mobile);
			mail.setText(user.email);
			personIntroduction.setText(user.remark);
		}
	}
	
	private void loadAccountInfo() { 
		View view = LayoutInflater.from(this).inflate(R.layout.person_account_info, null);
		mainContent.addView(view);
		// inputs stays empty here. The first press sets editMode and edits nothing; the second
		// press clears it, and updateInfo sends nothing.
		topBar.setCommentButtonListener(editBasicInfoListener);
		
		TextView phoneNum = (TextView) mainContent.findViewById(R.id.phoneNum);
		TextView startDate = (TextView) mainContent.findViewById(R.id.startDate);
		TextView endDate = (TextView) mainContent.findViewById(R.id.endDate);
		TextView dayLeft = (TextView) mainContent.findViewById(R.id.dayLeft);
		
		inputs = new EditField[0];
		if(application.currentUser != null){
			UserVO user = application.currentUser;
			phoneNum.setText(user.mobile);
			startDate.setText(user.startTime);
			endDate.setText(user.endTime);
			// Concatenating with "" makes a String, so the text overload of setText is used.
			dayLeft.setText(user.days+"");
		}
	}
	
	private void loadSecurityInfo() { 
		View view = LayoutInflater.from(this).inflate(R.layout.person_security_info, null);
		mainContent.addView(view);
		topBar.setCommentButtonListener(changePwdListener);
		// Reassigned on every visit to this tab, because changePwdListener reads these fields.
		newPassword = (EditText)mainContent.findViewById(R.id.newPassword) ;
		newPassword2 = (EditText)mainContent.findViewById(R.id.newPassword2) ;
		inputs = new EditField[0];
	}

	private void changePassword(String newPassword) {
		// Requires a current user. Its password is set on the shared object itself, and that whole
		// object is sent.
		final UserVO user = application.currentUser;
		user.password = newPassword;
		BackgroundTask task = new BackgroundTask(mHandler, this){
			@Override
			public void doInBackground() {
				try {
					Result result = service.update(user);
					message = result.msg;
					// Posts what=2 with result.msg whatever result.code is.
					mHandler.obtainMessage( 2 ).sendToTarget() ;
				} catch (Exception e) {
					mHandler.obtainMessage( 0 ).sendToTarget() ;
					e.printStackTrace();
				}
			}
		};
	
		task.excute();
	}
	
	private void startEdit() {
		editMode = true;
		for(EditField t:inputs){
			// Skips any field the layout does not provide.
			if(t != null)
				t.startEdit();
		}
	}

	private void saveEdit() {
		editMode = false;
		for(EditField t:inputs){
			if(t != null)
				t.endEdit();
		}
		// Edit mode ends before the request. The request is made only when the basic tab's fields
		// are present.
		updateInfo();
	}
	
	private void updateInfo() {
		if(inputs.length > 0){
			BackgroundTask task = new BackgroundTask(mHandler, this){
				@Override
				public void doInBackground() {
					// A fresh object carries only the id and the five edited fields.
					// application.currentUser must still be non-null on the background thread.
					UserVO user = new UserVO();
					user.id=application.currentUser.id;
					user.nickName = inputs[0].getText();
					user.realName = inputs[1].getText();
					user.mobile = inputs[2].getText();
					user.email = inputs[3].getText();
					user.remark = inputs[4].getText();
					
					try {
						Result result = service.update(user);
						if(result.code == 1){
							UserResult userResult=service.info(user.id);
							// currentUser is replaced only when the info call also returns code 1,
							// before the tab is rebuilt from it.
							if(userResult.code == 1 ){
								application.currentUser=userResult.user;
							}
							mHandler.obtainMessage( 1 ).sendToTarget() ;
						}else{
							message = result.msg;
							mHandler.obtainMessage( 2 ).sendToTarget() ;
						}
					} catch (Exception e) {
						mHandler.obtainMessage( 0 ).sendToTarget() ;
						e.printStackTrace();
					}
				}
			};
		
			task.excute();
		}
	}

	@Override
	public void onClick(View view) {
		// While editing, a tap on any tab only shows a toast asking to save first.
		if(editMode){
			Toast.makeText(PersonInfo.this, "目前处于编状态，请点击修改按钮进行保存", Toast.LENGTH_SHORT).show();
		}else{
			// Tapping the current tab skips the restyle but still rebuilds its content below.
			if(selectedView != view){
				selectedView.setBackgroundResource(R.drawable.category_item_bg2);
				Button btn = (Button) selectedView;
				btn.setTextColor(getResources().getColor(R.color.black));
				
				view.setBackgroundResource(R.drawable.category_item_bg);
				btn = (Button) view;
				btn.setTextColor(getResources().getColor(R.color.white));
			}
			selectedView = view;
			
			int index = (Integer) view.getTag();
			// Clearing first lets each loader's findViewById calls see only the newly inflated
			// tab.
			mainContent.removeAllViews();
			switch(index){
				case 0:
					loadBasicInfo();
					break;
				case 1:
					loadAccountInfo();
					break;
				case 2:
					loadSecurityInfo();
					break;
			}
			mainContent.invalidate();
		}
	}

}
