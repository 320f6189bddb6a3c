package com.welnera.android.services.Imp;

import com.welnera.wsresult.ArticleOutlineResult;

import java.net.URLEncoder;

public class StockService extends BaseService {

	private static final String module = STOCK_SEARCH_MODE;

	public StockService(String userAgent) {
		super(userAgent);
	}

	public ArticleOutlineResult search( String key, String subCatalogId, int number ) throws Exception {
		String methodName ="/search/"+URLEncoder.encode(key, "UTF-8")+"/"+subCatalogId+"/"+number; 
		return (ArticleOutlineResult)this.invokeMethod(module, methodName, ArticleOutlineResult.class);
	}

	public ArticleOutlineResult search( String key, String subCatalogId, int number, int pages, String timestamp ) throws Exception {
		String methodName ="/search/"+URLEncoder.encode(key, "UTF-8")+"/"+subCatalogId+"/"+number+"/"+pages+"/"+timestamp; 
		return (ArticleOutlineResult)this.invokeMethod(module, methodName, ArticleOutlineResult.class);
	}
}
