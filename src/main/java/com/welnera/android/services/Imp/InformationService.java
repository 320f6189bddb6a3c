package com.welnera.android.services.Imp;

import com.welnera.wsresult.ArticleOutlineResult;
import com.welnera.wsresult.ArticleResult;
import com.welnera.wsresult.DailyArticleResult;
import com.welnera.wsresult.SubCatalogResult;

public class InformationService extends BaseService {

	private static final String module = INFORMATION_MODE;

	public InformationService(String userAgent) {
		super(userAgent);
	}

	public SubCatalogResult subCatalog( String catalogId ) throws Exception {
		String methodName ="/subcatalog/"+catalogId; 
		return (SubCatalogResult)this.invokeMethod(module, methodName, SubCatalogResult.class);
	}

	public ArticleOutlineResult articlelist( String subCatalogId, int number ) throws Exception {
		String methodName ="/articlelist/"+subCatalogId+"/"+number; 
		return (ArticleOutlineResult)this.invokeMethod(module, methodName, ArticleOutlineResult.class);
	}

	public ArticleOutlineResult articlelist( String subCatalogId, int number, int pages, String timestamp ) throws Exception {
		String methodName ="/articlelist/"+subCatalogId+"/"+number+"/"+pages+"/"+timestamp; 
		return (ArticleOutlineResult)this.invokeMethod(module, methodName, ArticleOutlineResult.class);
	}

	public ArticleResult article( String product, String articleId ) throws Exception {
		String methodName ="/article/"+product+"/"+articleId; 
		return (ArticleResult)this.invokeMethod(module, methodName, ArticleResult.class);
	}

	public DailyArticleResult dailyarticlelist( String dailyId ) throws Exception {
		String methodName ="/dailyarticlelist/"+dailyId; 
		return (DailyArticleResult)this.invokeMethod(module, methodName, DailyArticleResult.class);
	}
}
