package com.welnera.wsresult;

import com.welnera.vo.DiscussVO;

import java.util.List;

public class DiscussResult extends Result {
	public List<DiscussVO> list;
	public String timestamp;
}
