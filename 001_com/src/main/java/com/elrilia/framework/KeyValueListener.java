package com.elrilia.framework;

/**
 * <br>功能简述: 获得对应key字段的值对应Listener
 */
public interface KeyValueListener {

	/**
	 * <br>功能简述: 判断value是否处于该key下的处理范围内
	 * @param key   : 类型
	 * @param value : 类型值
	 * @return	是或者否
	 */
	public boolean onEvent(String key, Object value);
}
