package com.welnera.android.services.Imp;

import com.welnera.wsresult.Result;

public class SmsService extends BaseService {

	private static final String module = SMS_MODE;

	public SmsService(String userAgent) {
		super(userAgent);
	}

	public Result send( String mobile ) throws Exception {
		String methodName ="/send/"+mobile; 
		return this.invokeMethod(module, methodName, Result.class);
	}
}
