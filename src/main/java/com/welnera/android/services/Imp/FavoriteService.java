package com.welnera.android.services.Imp;

import com.welnera.wsresult.FavoritArticleResult;
import com.welnera.wsresult.Result;

public class FavoriteService extends BaseService {

	private static final String module = FAVORITE_MODE;

	public FavoriteService(String userAgent) {
		super(userAgent);
	}

	public FavoritArticleResult list( String userId, int number ) throws Exception {
		String methodName ="/list/"+userId+"/"+number; 
		return (FavoritArticleResult)this.invokeMethod(module, methodName, FavoritArticleResult.class);
	}

	public Result add( String userId, String product, String articleId ) throws Exception {
		String methodName ="/add/"+userId+"/"+product+"/"+articleId; 
		return this.invokeMethod(module, methodName, Result.class);
	}

	public Result remove( String product, String articleId ) throws Exception {
		String methodName ="/remove/"+product+"/"+articleId; 
		return this.invokeMethod(module, methodName, Result.class);
	}
}
