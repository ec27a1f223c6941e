/*
 * Integer codes used as the what of messages that AndroidInterface posts to the web host's
 * Handler, plus JsFun, a holder of JavaScript function names that native code calls back into on
 * the page. The codes are ints because Message.what is an int. AndroidInterface's methods send
 * only part of these codes. A code pairs with a JsFun name where the page expects a reply: for
 * example, a failed setMenus parse leads to setMenusCallback, the value of FUN_SET_MENUS_CALLBACK.
 */
package com.garvidor.ai.Zhilin.mainbase.web;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * All codes are distinct ints from -1 to 50, with 0 unused. AndroidInterface also posts the raw
 * values 100 and 101, so a new code has to avoid those as well.
 */
public class CallJsType {
	/**
	 * 显示错误
	 */
	public static final int TYPE_SHOW_ERROR = -1;
	/**
	 * 清除进度条
	 */
	public static final int TYPE_STOP_PROGRESS = 1;
	/**
	 * 清除搜索
	 */
	public static final int TYPE_CLEAR_SEARCH = 2;
	/**
	 * 设置顶部导航
	 */
	public static final int TYPE_SET_TOP_VIEW = 3;
	/**
	 * 底部导航填充
	 */
	public static final int TYPE_SET_MENUS = 4;
	/**
	 * 设置导航栏
	 */
	public static final int TYPE_SET_ACTION_BAR = 5;
	/**
	 * 获取token
	 */
	public static final int TYPE_GET_TOKEN = 6;
	/**
	 * token过期
	 */
	public static final int TYPE_TOKEN_EXPIRED = 7;
	/**
	 * 设置屏幕亮度
	 */
	public static final int TYPE_SET_SCREEN_BRIGHT = 8;
	/**
	 * 打开第三方页面
	 */
	public static final int TYPE_OPEN_THIRD_APP = 9;
	/**
	 * 获取连接类型
	 */
	public static final int TYPE_GET_CONNECTION_INFO = 10;
	/**
	 * 获取电池信息
	 */
	public static final int TYPE_GET_DEVICE_LEVEL = 11;
	/**
	 * 获取蓝牙信息
	 */
	public static final int TYPE_GET_BLUETOOTH_INFO = 12;
	/**
	 * 设置震动
	 */
	public static final int TYPE_SET_SHOCK = 13;
	/**
	 * 获取扫描信息
	 */
	public static final int TYPE_GET_SCAN = 14;
	/**
	 * 获取扫描信息2
	 */
	public static final int TYPE_GET_SCAN_2 = 15;
	/**
	 * 去用户信息付款码
	 */
	public static final int TYPE_GO_TO_USER_INFO_CODE = 16;
	/**
	 * 去付款码
	 */
	public static final int TYPE_GO_TO_PAY_CODE = 17;
	/**
	 * 获取用户头像
	 */
	public static final int TYPE_GET_USER_ICON = 18;
	/**
	 * 去主页
	 */
	public static final int TYPE_GO_TO_MAIN = 19;
	/**
	 * 设置标题
	 */
	public static final int TYPE_SET_TITLE = 20;
	/**
	 * 人脸对比
	 */
	public static final int TYPE_FACE_LIVE_AND_GET_IMG = 21;
	/**
	 * 请求连接BT权限
	 */
	public static final int TYPE_BT_REQUEST_PERMISSION = 22;
	/**
	 * 获取蓝牙是否打开
	 */
	public static final int TYPE_BT_IS_BTLE_OPEN = 23;
	/**
	 * 打开蓝牙
	 */
	public static final int TYPE_BT_OPEN_BTLE = 24;
	/**
	 * 搜索蓝牙
	 */
	public static final int TYPE_BT_SEARCH_BTLE = 25;
	/**
	 * 连接蓝牙
	 */
	public static final int TYPE_BT_CONNECT_BTLE = 26;
	/**
	 * 推送订阅信息
	 */
	public static final int TYPE_BT_PUSH_BTLE_DATA = 27;
	/**
	 * 手机断开连接蓝牙链接
	 */
	public static final int TYPE_BT_DISCONNECT_BTLE = 28;
	/**
	 * 替换头像
	 */
	public static final int TYPE_ANDROID_REPLACE_CARD_AVATAR = 29;
	/**
	 * 初始化蓝牙，获取板子当前信息
	 */
	public static final int TYPE_FCBLE_INIT_DEVICE = 30;
	/**
	 * 蓝牙绑定设备
	 */
	public static final int TYPE_FCBLE_BIND_DEVICE = 31;
	/**
	 * 蓝牙开锁
	 */
	public static final int TYPE_FCBLE_OPEN_LOCK = 32;
	/**
	 * 配网
	 */
	public static final int TYPE_FCBLE_CONFIG_NETWORK = 33;


	/**
	 * 初始化文件上传
	 */
	public static final int TYPE_INIT_FILE_UPLOAD = 34;
	/**
	 * 初始化图片上传
	 */
	public static final int TYPE_INIT_IMAGE_UPLOAD = 35;
	/**
	 * 网页加载完毕
	 */
	public static final int TYPE_WEB_PAGE_FINISH = 36;

	/**
	 * 高德地图
	 */
	public static final int TYPE_GET_GAODE_LOCATION = 37;

	/**
	 * 打开网页图片浏览器
	 */
	public static final int TYPE_OPEN_WEB_IMAGE = 38;
	/**
	 * 打开网页图片浏览器
	 */
	public static final int TYPE_OPEN_WEB_IMAGE_2 = 39;
	/**
	 * 网页图片点击
	 */
	public static final int TYPE_SET_WEB_IMAGE_CLICK = 40;
	/**
	 * 请求是否需要刷新
	 */
	public static final int TYPE_IS_NEED_REFRESH = 41;
	/**
	 * 重新加载
	 */
	public static final int TYPE_WEB_RELOAD = 42;
	/**
	 * 加载完毕
	 */
	public static final int TYPE_LOADING_COMPLETED = 43;
	/**
	 * 打开本地文件管理器
	 */
	public static final int TYPE_OPEN_SELECT_FILE = 44;
	/**
	 * 保存Web日志文件
	 */
	public static final int TYPE_SAVE_ERROR_LOG = 45;
	/**
	 * 保存Web日志文件不显示内容
	 */
	public static final int TYPE_SAVE_ERROR_LOG_NOT_SHOW = 46;
	/**
	 * 查看错误日志
	 */
	public static final int TYPE_SHOW_ERROR_LOG = 47;
	/**
	 * TYPE_LEVEL is declared before TYPE_SHARE but holds 49 against its 48, so declaration order
	 * does not follow value. Check the numbers, not the position, before adding a code.
	 */
	public static final int TYPE_LEVEL = 49;

	/**
	 * 第三方分享
	 */
	public static final int TYPE_SHARE = 48;
	/**
	 * 拨打电话
	 */
	public static final int TYPE_CALL_PHONE = 50;
	/**
	 * 声明Js方法名
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface JsFun {

		/**
		 * 发送用户头像
		 */
		String FUN_SEND_USER_ICON = "FUN_SEND_USER_ICON";
		/**
		 * 获取token的回调方法名 特殊情况JsManager
		 */
		String FUN_GET_TOKEN_CALLBACK_1 = "callbackGetToken";
		String FUN_GET_TOKEN_CALLBACK_2 = "getTokenOwn";
		/**
		 * These are function names in the page's script, and nothing at compile time checks them
		 * against it. setMenusCallback, setActionBarCallback and callbackSetShowTopView are also
		 * written as separate literals in AndroidInterface.
		 */
		String FUN_GET_TOKEN_CALLBACK_3 = "getToken";

		/**
		 * 连接信息的回调方法名
		 */
		String FUN_CONNECTION_INFO_CALLBACK = "callbackConnectionInfo";
		/**
		 * 设置屏幕亮度的回调方法名
		 */
		String FUN_SET_SCREEN_BRIGHT_CALLBACK = "setScreenBrightCallback";
		/**
		 * 打开第三方APP信息的回调方法名
		 */
		String FUN_OPEN_THIRD_APP_CALLBACK = "openThirdAppCallback";
		/**
		 * 设置菜单的回调方法名
		 */
		String FUN_SET_MENUS_CALLBACK = "setMenusCallback";
		/**
		 * 设置导航栏的回调方法名
		 */
		String FUN_SET_ACTION_BAR_CALLBACK = "setActionBarCallback";
		/**
		 * 设置顶部栏的回调方法名
		 */
		String FUN_SET_SHOW_TOP_VIEW_CALLBACK = "callbackSetShowTopView";

		/**
		 * 发送用户头像到H5
		 */
		String FUN_CALLBACK_SEND_IMG_BASE64_TO_VUE = "androidGetImageData";
		/**
		 * 设定位置信息
		 */
		String FUN_CALLBACK_LOCATION = "callbackLocation";

		/**
		 * 设定高德地图位置信息
		 */
		String FUN_CALLBACK_AMAP_LOCATION = "callbackAMapLocation";
		/**
		 * 电池状态的回调方法名
		 */
		String FUN_BATTERY_STATUS_CALLBACK = "callbackDeviceLevel";
		/**
		 * 蓝牙状态的回调方法名
		 */
		String FUN_NORMAL_BLE_STATUS_CALLBACK = "callbackBluetooth";
		/**
		 * 扫描的回调方法名
		 */
		String FUN_SCAN_CALLBACK = "callbackScan";
		/**
		 * 查找的回调方法名
		 */
		String FUN_SEARCH_CALLBACK = "callbackSearch";
		/**
		 * 初始化文件上传回调方法名
		 */
		String FUN_INIT_MIME_CALLBACK = "initMimeCallback";
		/**
		 * 初始化图片上传回调方法名
		 */
		String FUN_INIT_MIME_TYPE_CALLBACK = "initMimeTypeCallback";
		/**
		 * 绑定设备的回调方法名
		 */
		String FUN_FCBT_BIND_DEVICE = "bindDeviceCallback";
		/**
		 * 开锁的回调方法名
		 */
		String FUN_FCBT_OPEN_LOCK = "openLockCallback";
		/**
		 * 配网的回调方法名
		 */
		String FUN_FCBT_CONFIG_NETWORK = "configNetworkCallback";



		/**
		 * 请求BLE权限的回调方法名
		 */
		String FUN_BT_REQUEST_PERMISSIONS = "requestBlePermissions";
		/**
		 * 判断BLE是否打开的回调方法名
		 */
		String FUN_BT_IS_BTLE_OPEN = "isBtLeOpen";
		/**
		 * 打开BLE的回调方法名
		 */
		String FUN_BT_OPEN_BTLE = "openBtLe";
		/**
		 * 搜索BLE的回调方法名
		 */
		String FUN_BT_SEARCH_BTLE = "searchBtLe";
		/**
		 * 连接BLE的回调方法名
		 */
		String FUN_BT_CONNECT_BTLE = "connectBtLe";
		/**
		 * 断开BLE的回调方法名
		 */
		String FUN_BT_DISCONNECT_BTLE = "disconnectBtLe";
		/**
		 * 推送BLE数据的回调方法名
		 */
		String FUN_BT_PUSH_BTLE_DATA = "pushBtLeData";
		/**
		 * 接收BLE通知的回调方法名
		 */
		String FUN_BT_RECEIVE_BTLE_NOTIFY = "receiveBtLeNotify";
		/**
		 * BLE通用回调方法名
		 */
		String FUN_BT_ON_BTLE_CALLBACK = "onBtLeCallBack";
		/**
		 * 设置头像图标的回调方法名
		 */
		String FUN_BT_ON_USER_ICON_CALLBACK = "getUserIconCallback";
	}
}
