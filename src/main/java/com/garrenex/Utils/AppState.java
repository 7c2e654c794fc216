/*
 * Holds process-wide runtime state behind one eagerly created instance: a shared DeviceSession,
 * the signed-in UserInfo, a running byte total, an error count, one Gson and an eight-thread pool.
 * Static accessors hide the instance, so callers never reach it directly. The two command senders
 * run the device call on that pool through execute and then post the outcome to the caller's
 * Handler, so the callback runs on that Handler's thread. newLogWriter hands out log threads with
 * the shared logging flag cleared.
 */
package com.garrenex.Utils;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrenex.AppEntity.Disposable;
import com.garrenex.AppEntity.UserInfo;
import com.garrenex.android.R;

import player.sdk.core.DeviceSession;
import player.sdk.core.PlayerConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 整个应用的运行时状态
 */
public class AppState {
    private static final String TAG = "l";

    /**
     * Created when the class loads, so getSession returns an object until clearSession stores
     * null; after that callers get null until setSession supplies a new one.
     */
    private static DeviceSession session = new DeviceSession();
    private UserInfo userInfo;
    private long totalBytes = 0;
    private final Executor executor;
    private final Gson gson;
    private int errorCount = 0;
    /**
     * Declared after session, so static initialisation sets session first; the private constructor
     * makes this the only instance.
     */
    private static final AppState INSTANCE = new AppState();

    private AppState() {
        // Eight worker threads serve every task passed to execute; further tasks wait in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(8);
        gson = new GsonBuilder().create();
    }

    /**
     * 发送自定义命令给设备
     *
     * @param config          播放器配置
     * @param controlcommand  命令数据
     * @param handler         主线程handler
     * @param handlercallback 回调
     */
    public static void sendCommand(final PlayerConfig config, final byte[] controlcommand, final Handler handler, final Disposable.Callback<DevResponse, Integer> handlercallback) {
        AppState.execute(new Runnable() {

            @Override
            public void run() {
                final DevResponse devResponse = config.sendCommand(66051, controlcommand);

                // The device call above blocks a pool thread; only the result handling moves to
                // the Handler's thread. A non-null response whose ret is anything but -1 counts as
                // success, and every other case reports the string resource id through onError.
                handler.post(() -> {
                    // Exceptions thrown by the callback are caught and printed here, so they do
                    // not escape into the Handler's message loop.
                    try {
                        if (devResponse != null && devResponse.ret != -1) {
                            handlercallback.onSuccess(devResponse);
                        } else {
                            handlercallback.onError(R.string.connect_eyechar329fail);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

            }
        });

    }

    /**
     * 累加数据字节数，不做同步
     *
     * @param numBytes 增加的字节数
     */
    public static void addBytes(long numBytes) {
        INSTANCE.totalBytes += numBytes;
    }

    /**
     * 发送自定义命令给设备 DeviceSession 非复用，资源释放
     *
     * @param deviceId        设备Id
     * @param controlcommand  命令数据
     * @param handler         主线程handler
     * @param handlercallback 回调
     */
    public static void sendCommandWithSession(final String deviceId, final byte[] controlcommand, final Handler handler, final Disposable.Callback<DevResponse, Integer> handlercallback) {
        AppState.execute(new Runnable() {

            @Override
            public void run() {
                //创建session
                DeviceSession sessiontemp = new DeviceSession();
                // Uses a fresh DeviceSession rather than the shared one from getSession, and
                // releases it once the result has been posted.
                final DevResponse devResponse = sessiontemp.sendDeviceCommand(deviceId,
                        66051, controlcommand);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (devResponse != null && devResponse.ret != -1) {
                                handlercallback.onSuccess(devResponse);
                            } else {
                                handlercallback.onError(R.string.connect_eyechar329fail);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //销毁Session
                sessiontemp.release();
            }
        });
    }

    public static long getTotalBytes() {
        return INSTANCE.totalBytes;
    }

    public static void setTotalBytes(long totalBytes) {
        INSTANCE.totalBytes = totalBytes;
    }

    public static Gson getGson() {
        return INSTANCE.gson;
    }

    public static synchronized DeviceSession getSession() {
        return session;
    }

    public static synchronized void clearSession() {
        session = null;
    }

    public static synchronized void setSession(DeviceSession newSession) {
        session = newSession;
    }

    public static int getErrorCount() {
        return INSTANCE.errorCount;
    }

    public static void setErrorCount(int errorCount) {
        INSTANCE.errorCount = errorCount;
    }

    public static void execute(Runnable r) {
        INSTANCE.executor.execute(r);
    }

    public static synchronized UserInfo getUserInfo() {
        return INSTANCE.userInfo;
    }

    public static synchronized void setUserInfo(UserInfo userInfo) {
        INSTANCE.userInfo = userInfo;
    }

    public static LogWriteThread newLogWriter() {
        // The enabled flag is static, so clearing it here affects every LogWriteThread; a caller
        // wanting output must call setEnabled(true) before start, otherwise run only creates the
        // file and closes it.
        LogWriteThread.enabled = false;
        return new LogWriteThread();
    }

}
