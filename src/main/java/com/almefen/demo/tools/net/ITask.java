/*
 * Pairs an integer task kind with parameters looked up by name; ThreadPoolManager hands it to its
 * listener. getTaskParameters returns null for any name not in the map.
 */
package com.almefen.demo.tools.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台任务: key 区分任务类型, 参数按名称取
 */
public class ITask {

	private final int key;
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	public ITask(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	public Object getTaskParameters(String name) {
		return parameters.get(name);
	}
}
