package com.dalralio.bookmanager.active;

/**
 * Events passed to listeners through onStateChanged. The constants carry no values, so ordinal()
 * and values() follow declaration order, and inserting one shifts every later ordinal.
 */
public enum ActiveEvent {
	/**
	 * None is the value an ActiveStateHolder holds before any setState call.
	 */
	None, /**
	 * 
	 *刷新书架书叫时生成  
	 * 1. 增加一本书  
	 * 2. 修改书名  
	 * 3. 删除书籍
	 * */
	NewFile, 
	/** 当windows端或发布平台增加了分类时 */
	NewDowing, NewCategory, DeleteFile, DeleteCategory, DeleteDowing,
			DeleteRecent, DeleteALLRecent, RecentTops, DowingComplete,
			DowingStatusChange, SearchTxt, UnMountDisk, MountScaning,
			MountScanOver, Searching, 
			/**2. 没有解析到磁盘** */
			NoStoreDisk, 
			/**
			 * 1. PDF是从磁盘中刷新  
			 * 2. 外部存储卸载时 
			 */
			StoreDiskRm, 
			/**
			 * 扫描到了书，但源过滤后是0
			 */
			NoPdf, NoPdfSearchTxt, NoPdfSearchPath, NoPdfCategory,
					NoPdfCategorySetpath, NoPdfCategorySearchSetpath, 
			/**
			 * 目录路径设置发生生变化
			 */
			SettingPathChange, 
			/** 重命名 */
			RenameItem, 
			/** 把item从大图时，不将大图背景变成小图，而是将小图背景变成大图时 */
			ReDrawItem, ChangeCategory, ExterOnInterRemoved, 
			/** netDisk开始 */
			NetDiskNeedLogin,
			/** 显示云存储文件 */
			ShowNetDiskFile,NetDiskDownloadFileComplete,
			/** 删除网盘上文件*/
			DeleteNetDiskFile,
			/** login success */
			NetDiskLoginSuccess,
			/** 当网盘在书架没扫描到文件，下载启动服务监听PDF下载完成刷新缓存 */
			NoNetDiskFile,
			/** 当网盘没书，书据中不是空，且下载启动服务中不为空 */
			TrySearchingNetDisk,
			/** 当列出网盘文件错误时 */
			NetDiskListFileError,
			/** 扫描后的状态，有挂载目录 */
			FolderMounted,
			/** 扫描后的状态，有卸载目录 */
			FolderRemove,
			/** netdisk 结束 */
			;
}
