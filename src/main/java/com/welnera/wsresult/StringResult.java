package com.welnera.wsresult;

public class StringResult extends Result {
}
