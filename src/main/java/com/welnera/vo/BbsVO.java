package com.welnera.vo;

public class BbsVO {
	public String id;
	public String name;
	/** 版主 */
	public String userId;

	@Override
	public String toString() {
		return name;
	}
}
