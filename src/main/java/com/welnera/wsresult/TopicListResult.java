package com.welnera.wsresult;

import com.welnera.vo.BbsTopicVO;

import java.util.List;

public class TopicListResult extends Result {
	public List<BbsTopicVO> list;
}
