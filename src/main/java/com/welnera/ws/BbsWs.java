/*
 * Contract for the forum service: a board listing, topic and reply lists by id with a count,
 * optional paged forms, and posting of replies and new topics.
 */
package com.welnera.ws;

import com.welnera.vo.BbsNewTopicVO;
import com.welnera.vo.BbsReplyVO;
import com.welnera.wsresult.BbsResult;
import com.welnera.wsresult.ReplyListResult;
import com.welnera.wsresult.Result;
import com.welnera.wsresult.TopicListResult;

public interface BbsWs {
	public BbsResult list() throws Exception;
	public TopicListResult listTopic( String bbsId, int number )  throws Exception ;
	/**
	 * Paged forms add a page number and a timestamp string, which BBSService passes as path
	 * segments.
	 */
	public TopicListResult listTopic( String bbsId,int number ,int pages, String timestamp ) throws Exception;
	
	public ReplyListResult listReply(String  topicId, int number ) throws Exception; 
	public ReplyListResult listReply(String  topicId, int number,int pages, String timestamp ) throws Exception; 
	
	public Result add(BbsReplyVO vo) throws Exception ;
	public Result newTopic( BbsNewTopicVO vo ) throws Exception ;
}
