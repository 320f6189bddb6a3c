package com.welnera.wsresult;

/** code 1 means success; otherwise msg tells why. */
public class Result {
	public int code;
	public String msg;
}
