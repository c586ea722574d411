/*
 * Shared keys and codes for the HTTP helpers. The string constants are Bundle keys that
 * RequestHttpGetThread uses for each result. ACTION_* says whether a request succeeded, and
 * ERROR_* gives the cause of a failure. ERROR_NO is the default and stays in successful results,
 * because errorType changes only on failure paths.
 */
package com.hy.http.utils;

public class HttpConst {

	/** 网络日志 */
	public static final String HTTP_LOG = "ZVEZDA";
	/** 返回结果 */
	public static final String ACTION_RESULT = "ACTION_RESULT";
	/** 文件访问的地址 */
	public static final String FILE_URL = "FILE_URL";

	/* 文件的下载路径 */
	public static final String FILE_PATH = "FILE_PATH";

	/* 当前下载文件的大小 */
	public static final String CURRENT_LENGTH = "CURRENT_LENGTH";

	/* 文件的总大小 */
	public static final String TOTAL_LENGTH = "TOTAL_LENGTH";

	/** 返回数据 */
	public static final String DATA_ARR = "DATA_ARR";
	/** 错误信息标签 */
	public static final String ERROR_TYPE = "ERROR_TYPE";
	/** 自定义标签 */
	public static final String CUSTOM_TAG = "CUSTOM_TAG";

	/** 网络操作-成功标识 */
	public static final int ACTION_SUCCESS = 100;
	/** 网络操作-失败标识 */
	public static final int ACTION_FAIL = 101;
	/** 网络操作-传输标识 */
	public static final int ACTION_TRANSFER = 102;

	/** 网络操作-默认*/
	public static final int ERROR_NO = 200;
	/** 网络操作-失败-错误返回码 */
	public static final int ERROR_RESPONSE = 201;
	/** 网络操作-失败-链接超时 */
	public static final int ERROR_TIME_OUT = 202;
	/** 网络操作-失败IO异常 */
	public static final int ERROR_IO = 203;
	/** 网络操作-其他异常 */
	public static final int ERROR_OTHER = 204;

}
