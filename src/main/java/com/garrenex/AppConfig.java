package com.garrenex;

/**
 * 网络固定参数配置
 */
public class AppConfig {

    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them; after changing one, rebuild all classes that use it.
     */
    public static final String serverHost = "server.example";

    public static final String appId = "YOUR_APP_ID";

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
