/*
 * Sends HTTP requests through one shared Volley queue and reports the results to a ReqInterface.
 * getData builds a StringRequest: for GET it appends params to the URL as a query string, and for
 * POST it hands them to Volley as form fields. A success passes the raw body and the caller's tag
 * to onComplete. Failures go to onError, except a timeout or no connection with no HTTP response,
 * which only show a toast.
 */
package com.torsarex.base.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.torsarex.base.AppData;
import com.torsarex.base.interfaces.ReqInterface;
import com.torsarex.base.utils.StringUtils;
import com.torsarex.base.utils.ToastUtil;

import java.util.Map;
import java.util.Set;

/**
 * 
 * @Description: 主要负责数据请求和回调处理 通过接口控制
 *
 */

public class AiXinRunner {

	/**
	 * Only assigned in getRequestQueue, so one queue serves every request for the life of the
	 * process.
	 */
	private static RequestQueue sRequestQueue;

	/** 整个应用共用一个请求队列（用 Application 的 Context），首次使用时启动 */
	public static synchronized RequestQueue getRequestQueue() {
		// synchronized makes concurrent first calls build a single queue; Volley.newRequestQueue
		// also starts the queue's dispatcher threads.
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(AppData.getContext());
		}
		return sRequestQueue;
	}
	
	/**
	 * 请求的时候必须通过继承的方式实现ReqInterface接口 进而完善方法类
	 * @param tag
	 * @param context
	 * @param method
	 * @param url
	 * @param params
	 * @param listener
	 */
	public static void getData(final int tag,Context context,int method, String url, final Map<String, String> params,final ReqInterface listener) {
		StringRequest request = null;
		
		// 存在get方式和post方式 他们的获取数据方式是不一样的 所以这个方向请求的时候也有一定的区别
		if (Request.Method.GET == method) {// get方式
			// A null or empty map leaves the URL unchanged.
			if (params != null) {
				Set<String> set = params.keySet();
				if (set.size() > 0) {
					for (String key : set) {
						// The first pair is joined with '?' unless the URL already has one, and
						// every later pair uses '&'. For example, "/list" with {a=1, b=2} becomes
						// "/list?a=…&b=…", where each value is what StringUtils.parserUTF8 returns
						// and the pair order follows the map's iteration order. Keys are appended
						// as given.
						if (!url.contains("?")) {
							String value = StringUtils.parserUTF8(params.get(key));
							url += "?" + key + "="+ value;
						} else {
							String value = StringUtils.parserUTF8(params.get(key));
							url += "&" + key + "="+ value;
						}
					}
				}
			}
			System.out.println("请求链接 : " + url);
			Log.d("asker","请求的详细地址"+url);
			// 响应的完成监听
			Response.Listener<String> response = new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println("请求成功 :  tag : " + tag
							+ " , \n response" + response);
					// Volley delivers responses on the main thread, so the listener runs there.
					listener.onComplete(tag, response);
				}
			};
			// 响应错误监听
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The two connection cases are singled out only when there is no HTTP response
					// at all. getClass().equals matches the exact class, so subclasses of these
					// errors fall through to onError.
					if (error.networkResponse == null) {	//如果返回结果为空
						if (error.getClass().equals(TimeoutError.class)) {
							ToastUtil.showToast("连接服务器超时");
							// Returning here means listener.onError is not called for a timeout or
							// a lost connection; the caller gets only the toast.
							return;
						}else if (error.getClass().equals(NoConnectionError.class)) {
							ToastUtil.showToast("无法连接服务器");
							return;
						}
					}
					// Any other failure, including a server reply with an error status, reaches
					// the caller as the error's toString text.
					listener.onError(error.toString());
				}
			};
			request = new StringRequest(Request.Method.GET, url, response,
					errorListener);
		} else if (Request.Method.POST == method) {// post方式
			Response.Listener<String> response = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println("response : " + response);
					listener.onComplete(tag, response);
				}
			};
			// Same rules as the GET error listener: a timeout or no connection shows a toast and
			// stops, and anything else goes to onError.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					if (error.networkResponse == null) {	//如果等于空的话
						if (error.getClass().equals(TimeoutError.class)) {
							ToastUtil.showToast("连接服务器超时");
							return;
						}else if (error.getClass().equals(NoConnectionError.class)) {
							ToastUtil.showToast("无法连接服务器");
							return;
						}
					}
					listener.onError(error.toString());
				}
			};
			// POST hands params to Volley through getParams, and Volley encodes them as a form
			// body; the URL is used unchanged.
			request = new StringRequest(method, url, response, errorListener) {
				// 获取访问的参数
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return params;
				}
			};
		}
		
		// 将请求添加到请求队列
		getRequestQueue().add(request);
	}
	
}
