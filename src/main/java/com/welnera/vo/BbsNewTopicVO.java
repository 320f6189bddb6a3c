/*
 * Holds the fields that BBSService.newTopic turns into JSON to open a topic.
 */
package com.welnera.vo;

import java.io.Serializable;

public class BbsNewTopicVO implements Serializable {
	private static final long serialVersionUID = -729781254061838994L;
	
	public String bbsId;
	public String userId;
	public String title;
	public String content;
}
