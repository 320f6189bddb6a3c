package com.welnera.wsresult;

import com.welnera.vo.BbsReplyVO;

import java.util.List;

public class ReplyListResult extends Result {
	public List<BbsReplyVO> list;
	public String timestamp;
}
