/*
 * Defines the integer status codes for login, connection and playback, and getErrorMessage maps a
 * code to a localized string resource through a Context. Most named codes have their own message.
 * Any code the switch does not list, including every CODE_ constant, falls through to the
 * login-again message.
 */
package com.garrenex.AppEntity;

import android.content.Context;

import com.garrenex.android.R;

/**
 * 错误码定义类
 * 
 */
public class LoginErrorCodes {

	// 拒绝访问
	public static final int REJECT_ACCESS = 111;
	// 摄像机不在线
	public static final int CAMERA_OFFLINE = 112;
	// 账户已登录
	public static final int ACCOUNT_LOGINED = 113;
	// 账户未激活
	public static final int ACCOUNT_NO_ACTIVE = 114;
	// 重试
	public static final int CONNECTING_RETRY = 115;
	// 账户欠费，暂停服务
	public static final int ACCOUNT_DEBT_STOP = 116;

	/**
	 * CODE_117 through CODE_129 have no case in getErrorMessage, so each of them yields the
	 * login-again message.
	 */
	public static final int CODE_117 = 117;
	public static final int CODE_118 = 118;
	public static final int CODE_119 = 119;
	public static final int CODE_120 = 120;
	public static final int CODE_121 = 121;
	public static final int CODE_122 = 122;
	public static final int CODE_123 = 123;
	public static final int CODE_124 = 124;
	public static final int CODE_125 = 125;
	public static final int CODE_126 = 126;
	public static final int CODE_127 = 127;
	public static final int CODE_128 = 128;
	public static final int CODE_129 = 129;

	// 登录成功
	public static final int LOGIN_OK = 0;
	/**
	 * CODE_1 has no case in getErrorMessage and yields the login-again message.
	 */
	public static final int CODE_1 = 1;
	// 连接错误
	public static final int CONNECT_FAIL = 2;

	/**
	 * CODE_3 has no case in getErrorMessage and yields the login-again message.
	 */
	public static final int CODE_3 = 3;

	// 分配资源失败
	public static final int ALLOC_RES_FAIL = 4;
	// 内部操作错误
	public static final int INNER_OP_FAIL = 5;
	// 执行命令，调用错误
	public static final int EXEC_ORDER_CALL_FAIL = 6;
	// 执行命令失败
	public static final int EXEC_ORDER_RET_FAIL = 7;
	// 文件不存在
	public static final int FILE_NONENTITY = 8;

	/**
	 * Codes 9 to 15 have no case in getErrorMessage and yield the login-again message.
	 */
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;

	// 用户名错误
	public static final int USERID_ERROR = 101;

	// 密码错误
	public static final int USERPWD_ERROR = 102;
	/**
	 * A separate code from USERPWD_ERROR (102); each of the two maps to its own string resource.
	 */
	public static final int USER_PWD_ERROR = 103;

	// 正在连接
	public static final int CONNECTING = 104;
	// 已经连接
	public static final int CONNECTED = 105;
	// 播放失败
	public static final int PLAY_FAIL = 106;
	// 未连接摄像机
	public static final int NO_CONNECT_CAMERA = 107;
	// 正在播放
	public static final int PLAYING = 108;
	// 未播放
	public static final int NO_PLAY = 109;
	// 不支持的厂商
	public static final int NONSUP_VENDOR = 110;

	/**
	 * 连接状态码
	 * 
	 * @param errorCode
	 *            错误码
	 * @param context
	 *            上下文环境
	 * @return 错误描述
	 */
	public static String getErrorMessage(int errorCode, Context context) {
		// The result starts as the login-again message, and the default branch assigns that same
		// message, so unlisted codes such as 200 or -1 return it. A null context throws
		// NullPointerException on this first getString call.
		String error = context
				.getString(R.string.note_eyechar329login_again);
		// Lookup example: 2 selects the connect-fail string and 111 selects the reject-access
		// string.
		switch (errorCode) {
		case LOGIN_OK:
			error = context.getString(R.string.eyechar329LOGIN_OK);
			break;
		case CONNECT_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CONNECT_FAIL);
			break;
		case ALLOC_RES_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_ALLOC_RES_FAIL);
			break;
		case INNER_OP_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_INNER_OP_FAIL);
			break;
		case EXEC_ORDER_CALL_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_EXEC_ORDER_CALL_FAIL);
			break;
		case EXEC_ORDER_RET_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_EXEC_ORDER_RET_FAIL);
			break;
		case FILE_NONENTITY:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_FILE_NONENTITY);
			break;
		case USERID_ERROR:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_USERID_ERROR);
			break;
		case USERPWD_ERROR:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_USERPWD_ERROR);
			break;
		case USER_PWD_ERROR:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_USER_PWD_ERROR);
			break;
		case CONNECTING:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CONNECTING);
			break;
		case CONNECTED:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CONNECTED);
			break;
		case PLAY_FAIL:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_PLAY_FAIL);
			break;
		case NO_CONNECT_CAMERA:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_NO_CONNECT_CAMERA);
			break;
		case PLAYING:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_PLAYING);
			break;
		case NO_PLAY:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_NO_PLAY);
			break;
		case NONSUP_VENDOR:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_NONSUP_VENDOR);
			break;
		case REJECT_ACCESS:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_REJECT_ACCESS);
			break;
		case CAMERA_OFFLINE:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CAMERA_OFFLINE);
			break;
		case ACCOUNT_LOGINED:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_ACCOUNT_LOGINED);
			break;
		case ACCOUNT_NO_ACTIVE:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_ACCOUNT_NO_ACTIVE);
			break;
		// CONNECTING_RETRY (115) returns the same connecting message as CONNECTING (104).
		case CONNECTING_RETRY:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_CONNECTING);
			break;
		case ACCOUNT_DEBT_STOP:
			error = context
					.getString(R.string.eyechar329NPC_D_MPI_MON_ERROR_ACCOUNT_DEBT_STOP);
			break;
		default:
			error = context
					.getString(R.string.note_eyechar329login_again);
			break;
		}
		return error;

	}

}
