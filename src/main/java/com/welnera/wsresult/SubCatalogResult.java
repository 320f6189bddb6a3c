package com.welnera.wsresult;

import com.welnera.vo.SubCatalogVO;

import java.util.List;

public class SubCatalogResult extends Result {
	public SubCatalogVO catalog;
	public List<SubCatalogVO> list;
}
