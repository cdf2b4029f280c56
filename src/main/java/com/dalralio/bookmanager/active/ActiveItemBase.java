package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.category.Category;

/**
 * A listener that also exposes one Category, with flags for whether it is supported and editable.
 */
public abstract class ActiveItemBase implements ActiveListener {
	/**
	 * 是否支持
	 * @return true支持 ,false不支持
	 */
	public abstract boolean isSupported();
	
	/**
	 * @return 分类
	 */
	public abstract Category getItem();
	
	/**
	 * 分类是否可编辑
	 * @return false表示不可编辑
	 */
	public abstract boolean isEditable();
}
