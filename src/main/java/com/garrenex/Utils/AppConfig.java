package com.garrenex.Utils;

/**
 * 网络参数配置：serverHost、appId 等由启动和登录时赋值，其余为固定常量
 */
public class AppConfig {

    /**
     * serverHost and appId are assigned at startup (Mai329Launch) before the client is set up.
     */
    public static String serverHost = "server.example";

    public static String appId = "YOUR_APP_ID";

    // Assigned at startup and login; configPath is built from configFileName by Mai329Launch.
    public static String devUuid, payAddress, configPath, username, password, userPassword;

    public static String configFileName = "config.xml";

    public static String version = "1.0";

    public static final boolean flagEnabledA = true;

    public static final boolean flagDisabledB = false;

    public static final boolean flagDisabledC = false;

    public static final boolean flagDisabledD = false;


    public static final int noValue = -1;


    public static final boolean flagEnabledE = true;


    public static final boolean flagDisabledF = false;

    public static final boolean flagDisabledG = false;


    public static final String emptyA = "";

    public static final String emptyB = "";

    public static final String emptyC = "";

    public static final String emptyD = "";

    public static final String emptyE = "";
}
