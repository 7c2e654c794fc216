/*
 * Runs one request on a background thread that asks a device for its restart information through
 * the shared DeviceSession, then reports the outcome to a Handler. It builds a fixed JSON request
 * and logs it. It sends the request by server address or by device id and channel, depending on
 * useCustomFunc. It then parses the reply into Mai329RestartInfoRet and posts a message whose what
 * is one of the RESULT constants. Only a success message carries the parsed object in obj.
 */
package com.garrenex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrenex.AppEntity.Json.Mai329RestartInfoRet;
import com.garrenex.Utils.LogWriteThread;

import player.sdk.core.DeviceSession;

public class RestartInfoFetcher extends Thread {
    // 请求结果：0=无结果，1=成功，-1=错误
    public static final int RESULT_NONE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_ERROR = -1;

    private Context context;
    private Mai329Application app;        // 全局应用实例
    LogWriteThread logWriter;
    Handler handler;                      // 消息处理回调

    // 参数（两种模式共用/专属）
    private boolean useCustomFunc;        // 是否使用带功能号的接口
    /**
     * Read only when useCustomFunc is false; deviceId and channel are read only when it is true.
     */
    private String serverAddress;         // 服务器地址（不带功能号的接口）
    private String deviceId;              // 设备编号（带功能号的接口）
    private int channel;                  // 通道号（带功能号的接口）
    private String account;               // 账号
    private String password;              // 密码
    private static final int CUSTOM_FUNC_ID = 1009;

    /**
     * run needs app and handler, which only the other two constructors set.
     */
    public RestartInfoFetcher() {
    }

    /**
     * 构造方法1：使用 serverAddress 发送请求
     */
    public RestartInfoFetcher(Context context, boolean useCustomFunc, String serverAddress, String account, String password, Handler handler) {
        // Both working constructors take app and logWriter from the application context, which
        // must be a Mai329Application.
        this.context = context;
        this.serverAddress = serverAddress;
        this.account = account;
        this.password = password;
        this.useCustomFunc = useCustomFunc;
        this.handler = handler;
        app = (Mai329Application) context.getApplicationContext();
        logWriter = app.getLogWriter();
    }

    /**
     * 构造方法2：使用设备编号和通道号发送请求
     */
    public RestartInfoFetcher(Context context, boolean useCustomFunc, String deviceId, int channel, String account, String password, Handler handler) {
        this.context = context;
        this.deviceId = deviceId;
        this.channel = channel;
        this.account = account;
        this.password = password;
        this.useCustomFunc = useCustomFunc;
        this.handler = handler;
        app = (Mai329Application) context.getApplicationContext();
        logWriter = app.getLogWriter();
    }

    @Override
    public void run() {
        // The request body is the same on both paths; only the call that carries it differs.
        DeviceSession player = app.getPlayer();
        byte[] response;
        JSONObject jsonInput = new JSONObject();
        jsonInput.put("Operation", 11);
        jsonInput.put("Request_Type", 1);
        JSONObject jsonValue = new JSONObject();
        jsonValue.put("Child", 1);
        jsonInput.put("Value", jsonValue);
        // 生成请求JSON字符串并打印日志
        String requestJson = jsonInput.toString();
        System.out.print("inputJson:" + requestJson);
        if (logWriter != null) {
            logWriter.writeLine("inputJson:" + requestJson);
        }
        // 发送请求（根据模式选择接口）
        if (!useCustomFunc) {
            // The numeric arguments are passed unchanged. requestJson.getBytes encodes with the
            // platform default charset.
            response = player.callCustomFunc(serverAddress, account, password, 66051, requestJson.getBytes());
        } else {
            response = player.callCustomFuncWithId(CUSTOM_FUNC_ID, deviceId, channel, account, password, 66051, requestJson.getBytes());
        }
        // 处理响应
        if (response != null) {
            // The reply is decoded with the default charset and trimmed. trim strips leading and
            // trailing characters up to space, NUL padding included.
            String responseJson = new String(response).trim();
            System.out.print("CallCustomFunc:" + responseJson);
            if (logWriter != null) {
                logWriter.writeLine("CallCustomFunc:" + responseJson);
            }
            Mai329RestartInfoRet restartInfo = null;
            // A parse failure leaves restartInfo null, which is then reported as RESULT_NONE.
            try {
                restartInfo = JSON.parseObject(responseJson, Mai329RestartInfoRet.class);
            } catch (RuntimeException e) {
                // a garbled reply is a failed parse
            }
            // Result 1 sends RESULT_SUCCESS with the parsed object as obj, and Result -1 sends
            // RESULT_ERROR. Any other Result, such as 0, or an unparsed reply sends RESULT_NONE.
            // The handler processes each message on its own looper thread.
            if (restartInfo != null && restartInfo.Result == 1) {
                handler.sendMessage(Message.obtain(handler, RESULT_SUCCESS, restartInfo));
            } else if (restartInfo != null && restartInfo.Result == -1) {
                handler.sendEmptyMessage(RESULT_ERROR);
            } else {
                handler.sendEmptyMessage(RESULT_NONE);
            }
        } else {
            handler.sendEmptyMessage(RESULT_NONE);
        }
        // No Runnable target was given to this thread, so Thread.run does nothing here.
        super.run();
    }
}
