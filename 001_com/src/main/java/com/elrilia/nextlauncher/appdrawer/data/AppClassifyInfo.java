package com.elrilia.nextlauncher.appdrawer.data;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * <br>类描述:
 * 该Bean类描述应用分类信息
 * <br>功能详细描述:
 * 
 */
public class AppClassifyInfo {
	/**
	 * 程序包名
	 */
	private String mPackageName = null;
	/**
	 * 程序分类
	 */
	private String mClassification = null;
	/**
	 * 
	 * <br>功能简述: 
	 * <br>功能详细描述: 该构造方法没有任何意义，仅用于程序中初始化本类实例
	 * 
	 */
	public AppClassifyInfo() {
		
	}
	
	/**
	 * 
	 * <br>功能简述: 带参数的构造方法
	 * <br>功能详细描述: 通过该构造方法生成一个实例
	 * @param packageName 程序包名
	 * @param classification 程序分类
	 */
	public AppClassifyInfo(String packageName, String classification) {
		mPackageName = packageName;
		mClassification = classification;
	}
	
	/**
	 * <br>功能简述: 获取程序包名
	 * <br>功能详细描述: 该方法获取程序包名，并返回该值
	 * @return 程序包名
	 */
	public String getPackageName() {
		return mPackageName;
	}
	
	/**
	 * <br>功能简述: 获取程序分类
	 * <br>功能详细描述: 该方法获取程序分类，并返回该值
	 * @return 程序分类
	 */
	public String getClassification() {
		return mClassification;
	}
	
	/**
	 * <br>功能简述: 填充ContentValues
	 * <br>功能详细描述: 该方法根据成员变量中的值来填充对应的列到ContentValues中去 
	 * @param values ContentValues对象
	 */
	public void fillContentValues(ContentValues values) {
		// A null values object is ignored, so nothing is written and no exception is thrown.
		if (values != null) {
			values.put("packagename", mPackageName);
			values.put("classification", mClassification);
		}
	}
	
	/**
	 * <br>功能简述: 填充信息对象
	 * <br>功能详细描述: 该方法根据提供的Cursor对象，将对应列的数值填充到相应的成员变量上。
	 * @param cursor 查询数据得出的Cursor对象
	 * @return 如果查询的Cursor对象为null，则返回false，否则返回true
	 */
	public boolean loadFromCursor(Cursor cursor) {
		// A null cursor leaves both fields unchanged and returns false. Any non-null cursor
		// returns true.
		if (cursor == null) {
			return false;
		}
		
		// These column names must match the keys written by fillContentValues. For a column the
		// cursor lacks, getColumnIndex yields -1.
		int indexPackageName = cursor.getColumnIndex("packagename");
		int indexClassification = cursor.getColumnIndex("classification");
		
		mPackageName = cursor.getString(indexPackageName);
		mClassification = cursor.getString(indexClassification);
		
		return true;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AppClassifyInfo[");
		sb.append("mPackagename=");
		sb.append(mPackageName);
		sb.append(", ");
		sb.append("mAppclassification=");
		sb.append(mClassification);
		sb.append("]");

		return sb.toString();
	}
}
