package com.welnera.vo;

import java.io.Serializable;

public class UserVO implements Serializable {
	private static final long serialVersionUID = 4409384618523561230L;

	public String id;
	public String name;
	public String password;
	public String realName;
	public String nickName;
	public String sex;
	public String mobile;
	public String email;
	public String remark;
	public String photo;
	public String certificate;
	public String startTime;
	public String endTime;
	public int days;
	public String identifyNum;
}
