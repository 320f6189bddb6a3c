package com.welnera.vo;

import java.io.Serializable;

public class BbsReplyVO implements Serializable {
	private static final long serialVersionUID = 8795180658373185082L;

	public String id;
	public String topicId;
	public String userId;
	public String userName;
	public String content;
	public String replyDate;
	public BbsReplyVO quote;
}
