package com.welnera.android.services.Imp;

import com.welnera.android.util.WelneraUtils;
import com.welnera.vo.UserVO;
import com.welnera.wsresult.Result;
import com.welnera.wsresult.StringResult;
import com.welnera.wsresult.UserResult;

public class UserService extends BaseService {

	private static final String module = USR_MODE;

	public UserService(String userAgent) {
		super(userAgent);
	}

	/** password 为 md5 之后的密码 */
	public UserResult login( String name, String password ) throws Exception {
		String methodName ="/login"; 
		UserVO vo = new UserVO();
		vo.name = name;
		vo.password = password;
		String content = WelneraUtils.getJSONObjFromObject(UserVO.class, vo).toString();
		return (UserResult)this.invokeMethod(module, methodName, UserResult.class, content);
	}

	public UserResult info( String userId ) throws Exception {
		String methodName ="/info/"+userId; 
		return (UserResult)this.invokeMethod(module, methodName, UserResult.class);
	}

	public Result update( UserVO vo ) throws Exception {
		String methodName ="/update"; 
		String content = WelneraUtils.getJSONObjFromObject(UserVO.class, vo).toString();
		return this.invokeMethod(module, methodName, Result.class, content);
	}

	public StringResult register( UserVO vo ) throws Exception {
		String methodName ="/register"; 
		String content = WelneraUtils.getJSONObjFromObject(UserVO.class, vo).toString();
		return (StringResult)this.invokeMethod(module, methodName, StringResult.class, content);
	}
}
