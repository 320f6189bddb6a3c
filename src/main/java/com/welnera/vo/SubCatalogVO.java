package com.welnera.vo;

public class SubCatalogVO {
	public String id;
	public String name;

	@Override
	public String toString() {
		return name;
	}
}
