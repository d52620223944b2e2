package com.elrilia.framework;

/**
 * <br>功能简述:多行操作回调函数
 */
public interface SelectionCallback {
	/**
	 * <br>功能简述:判断是否可以开始
	 */
	public boolean canStart(String[] selections);
	
	/**
	 * <br>功能简述:判断是否可以删除
	 */
	public boolean canRemove(String[] selections);
	
	/**
	 * <br>功能简述:判断是否为结束
	 */
	public boolean canStop(String[] selections);
	
	/**
	 * <br>功能简述:添加到删除列表
	 */
	public void onAdd(String[] selections);
	
	/**
	 * <br>功能简述:从删除列表移除
	 */
	public void onRemove(String[] selections);
	
}
