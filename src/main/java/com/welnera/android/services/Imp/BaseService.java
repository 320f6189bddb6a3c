/*
 * Provides the shared HTTP plumbing for the service classes. A request URL is the base URL plus a
 * module constant plus a method path. GET and POST each create a fresh DefaultHttpClient, send the
 * stored user agent, read the body as UTF-8 only on status 200, and shut the client's connection
 * manager down. The invokeMethod overloads parse that body as JSON and map it onto the requested
 * Result subclass, returning null when no body came back.
 */
package com.welnera.android.services.Imp;

import com.welnera.android.util.WelneraUtils;
import com.welnera.wsresult.Result;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseService {
	/**
	 * Read from a system property when present, so the server can be switched without editing
	 * code; otherwise the built-in default applies.
	 */
	public static final String BASE_URL = System.getProperty("welnera.baseUrl", "http://mobile.example/app/api");	
	
	public static final String USR_MODE="/user";
	public static final String SMS_MODE="/sms";
	public static final String AD_MODE="/ad";
	public static final String STOCK_SEARCH_MODE="/stock";
	public static final String ADVISTER_MODE="/adviser";
	public static final String INFORMATION_MODE="/information";
	public static final String BBS_MODE ="/bbs";
	public static final String ERROR_MODE="/error";
	public static final String FAVORITE_MODE="/favorit";
	public static final String DICUSS_MODE ="/discuss";
	
	/**
	 * Static, so it is shared by all instances; it is attached to a GET client only when
	 * useCookies is true.
	 */
	private static CookieStore cookieStore;
	private boolean useCookies = false;
	
	/**
	 * Default only; the constructor replaces it with the caller's string.
	 */
	private String userAgent ="0362aa6bb0e07ec7e3221f88452adea4;iPhone4S;ios;5.0;acme iphone;JRQ;1.0;12345678;acme;";

	
	public BaseService( String userAgent){
		this.setUserAgent(userAgent);
	}
	
	public Result invokeMethod(String module,String methodName, Class<?> resultType) throws Exception {
		Result result = null; 
		String response = this.invokeMethodGET(module, methodName);
		if(response != null){
			JSONObject jsonObject = new JSONObject(response);
			// resultType drives the mapping, so callers cast the returned Result to that same
			// type.
			result =(Result) WelneraUtils.getObjectFromJSONObject(resultType, jsonObject);
		}
		return result;
	}

	public Result invokeMethod(String module, String methodName,Class<?> resultType,String content )  throws Exception{
		Result result = null; 
		String response = this.invokeMethodPOST(module, methodName,content);
		if(response !=null){
			JSONObject jsonObject = new JSONObject(response);
			result =(Result) WelneraUtils.getObjectFromJSONObject(resultType, jsonObject);
		}
		return result;
	}
	
	public String invokeMethodGET( String module, String methodURL ) throws Exception {
		String urlstr = BASE_URL+module+methodURL;
		
		HttpGet httpRequest = new HttpGet(urlstr);
		DefaultHttpClient httpclient = new DefaultHttpClient(); 
		// Sent as the User-Agent through the client parameter.
		httpclient.getParams().setParameter("http.useragent", this.userAgent);
		if(useCookies){
			httpclient.setCookieStore(cookieStore);
		}
		
		//取得HttpResponse 
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		
		//取返回码 
		String resultData = null;
		// Any other status leaves resultData null, while network failures throw instead.
		if (httpResponse.getStatusLine().getStatusCode() == 200) 
		{ 
		    resultData = EntityUtils.toString(httpResponse.getEntity(),"UTF-8"); 
		} 
		// each call has its own client: let its connection go
		httpclient.getConnectionManager().shutdown();
		
		return resultData; 
	}

	
	public String   invokeMethodPOST( String module, String methodURL, String content)throws Exception{
		String httpUrl = BASE_URL+module+methodURL; 
		HttpPost httpRequest = new HttpPost(httpUrl);
		//创建待处理的消息实体 
		HttpEntity httpentity = new StringEntity(content, "UTF-8"); 
		httpRequest.setEntity(httpentity);
		//取得HTTP client 
		HttpClient httpclient = new DefaultHttpClient(); 
		httpclient.getParams().setParameter("http.useragent", this.userAgent);
		
		httpRequest.addHeader("Content-Type", "application/json");
		//取回HTTP response 
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		//取返回码 
		 String resultData = null;
		if (httpResponse.getStatusLine().getStatusCode() == 200){ 
		    //取出回应字符串 
		    resultData = EntityUtils.toString(httpResponse.getEntity(),"UTF-8"); 
		    } 
		// Releases this client's connections; the client is not reused.
		httpclient.getConnectionManager().shutdown();
		 return resultData; 
	}
	
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

}
