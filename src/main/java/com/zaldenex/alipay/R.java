package com.zaldenex.alipay;

public final class R 
{
	private R() {}
}
