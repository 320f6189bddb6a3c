package com.welnera.ws;

import com.welnera.vo.DiscussVO;
import com.welnera.wsresult.DiscussResult;
import com.welnera.wsresult.Result;

public interface DiscussWs {
	public Result comment( DiscussVO vo ) throws Exception;
	public Result vote( String discussId, int options );
	public DiscussResult list( String product, String articleId, int number ) throws Exception;
	public DiscussResult list( String product, String articleId, int number, int pages, String updatetime ) throws Exception;
}
