package com.welnera.vo;

import java.io.Serializable;

public class BbsTopicVO implements Serializable {
	private static final long serialVersionUID = -3181436917036823337L;

	public String id;
	public String bbsId;
	public String title;
	public String userName;
	public String createTime;
	public String replyTime;
	public int click;
	public int reply;
}
