/*
 * Callback pair for AiXinRunner requests; onComplete gets back the caller's tag.
 */
package com.torsarex.base.interfaces;

/**
 * 请求回调接口
 * 每个tag就是一个ID 用于区分不同的请求
 */
public interface ReqInterface {
	
	public void onComplete(int tag, String json);
	
	public void onError(String error);
	
}
