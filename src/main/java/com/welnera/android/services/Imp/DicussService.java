/*
 * Client for the discussion module. comment posts a DiscussVO as JSON, list fetches comments by
 * product and article over GET, and vote returns null without making any request.
 */
package com.welnera.android.services.Imp;

import com.welnera.android.util.WelneraUtils;
import com.welnera.vo.DiscussVO;
import com.welnera.ws.DiscussWs;
import com.welnera.wsresult.DiscussResult;
import com.welnera.wsresult.Result;

public class DicussService extends BaseService  implements DiscussWs {
	
	private static final String module = DICUSS_MODE;

	public DicussService(String userAgent) {
		super(userAgent);
	}

	public Result  comment( DiscussVO vo ) throws Exception {
		// Clears commentDate on the caller's own object before serializing, so the value sent is
		// empty and the caller sees the change afterwards.
		vo.commentDate="";
		String methodName = "/comment";
		String content = WelneraUtils.getJSONObjFromObject(DiscussVO.class, vo).toString();
		return this.invokeMethod(module, methodName, Result.class, content);
	}
	
	public Result vote( String discussId, int options ) {
		return null;
	}
	
	public DiscussResult list(  String product, String articleId, int number ) throws Exception{
		String methodName ="/list/"+product+"/"+articleId+"/"+number; 
		DiscussResult result = (DiscussResult)this.invokeMethod(module, methodName, DiscussResult.class);
		return result;
	}

	public DiscussResult list(  String product, String articleId, int number, int pages, String updatetime ) throws Exception {
		// For example, product "p", article "a", number 10, page 2 and time "t" give
		// /list/p/a/10/2/t.
		String methodName ="/list/"+product+"/"+articleId+"/"+number+"/"+pages+"/"+updatetime; 
		DiscussResult result = (DiscussResult)this.invokeMethod(module, methodName, DiscussResult.class);
		return result;
	}
}
