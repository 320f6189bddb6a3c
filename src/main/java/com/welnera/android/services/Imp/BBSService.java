/*
 * Client for the forum web service under the BBS module path. Read calls encode their arguments as
 * URL path segments and go through the GET form of invokeMethod. add and newTopic turn a value
 * object into JSON and POST it. Each method returns the parsed result, or null when the server
 * answers with a status other than 200.
 */
package com.welnera.android.services.Imp;

import com.welnera.android.util.WelneraUtils;
import com.welnera.vo.BbsNewTopicVO;
import com.welnera.vo.BbsReplyVO;
import com.welnera.ws.BbsWs;
import com.welnera.wsresult.BbsResult;
import com.welnera.wsresult.ReplyListResult;
import com.welnera.wsresult.Result;
import com.welnera.wsresult.TopicListResult;

public class BBSService extends BaseService implements BbsWs {

	private static final String module = BBS_MODE;
	
	public BBSService(String userAgent) {
		super(userAgent);
	}

	public BbsResult	list(  ) throws Exception{
		String methodName ="/list"; 
		BbsResult result = (BbsResult)this.invokeMethod(module, methodName, BbsResult.class);
		return result;
	}
	
	public TopicListResult listTopic( String bbsId, int number ) throws Exception {
		// For example, bbsId "7" and number 10 request /listtopic/7/10 under the BBS module.
		String methodName ="/listtopic/"+bbsId+"/"+number; 
		TopicListResult result = (TopicListResult)this.invokeMethod(module, methodName, TopicListResult.class);
		return result;
	}
	
	public TopicListResult 	listTopic(  String bbsId, int number, int pages, String timestamp) throws Exception {
		// The paged form appends page and timestamp segments, inserting the values as given with
		// no URL encoding.
		String methodName ="/listtopic/"+bbsId+"/"+number+"/"+pages+"/"+timestamp; 
		TopicListResult result = (TopicListResult)this.invokeMethod(module, methodName, TopicListResult.class);
		return result;
	}

	public ReplyListResult 	listReply(String  topicId, int number )  throws Exception {
		String methodName ="/listreply/"+topicId+"/"+number; 
		ReplyListResult result = (ReplyListResult)this.invokeMethod(module, methodName, ReplyListResult.class);
		return result;
	}
	
	public ReplyListResult 	listReply(String  topicId, int number,int pages, String timestamp) throws Exception  {
		String methodName ="/listreply/"+topicId+"/"+number+"/"+pages+"/"+timestamp; 
		ReplyListResult result = (ReplyListResult)this.invokeMethod(module, methodName, ReplyListResult.class);
		return result;
	}

	public Result add(BbsReplyVO vo) throws Exception {
		String methodName ="/reply"; 
		// The reply is serialized into JSON by its class and posted to /reply.
		String content = WelneraUtils.getJSONObjFromObject(BbsReplyVO.class, vo).toString();
		return this.invokeMethod(module, methodName, Result.class, content);
	}

	public Result 	newTopic( BbsNewTopicVO vo ) throws Exception {
		String methodName ="/add"; 
		String content = WelneraUtils.getJSONObjFromObject(BbsNewTopicVO.class, vo).toString();
		return this.invokeMethod(module, methodName, Result.class, content);
	}

}
