// Stand-in for the cameras and DVRs the vendor device SDK talks to: each simulated device keeps its
// state in memory (seeded from com/Player/web/websocket/standin-data.json) and answers the custom
// JSON operations (function 66051), motion detection, LAN parameters and PTZ from that state; a
// camera also gives its picture as a JPEG for alarm events.
package player.sdk.core;

import android.graphics.Bitmap;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.web.request.ConnectInfo;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInCamera {
    // PTZ key codes (LivePlayFragment.KEY_*)
    public static final int KEY_NONE = 0;
    public static final int KEY_UP = 9;
    public static final int KEY_DOWN = 10;
    public static final int KEY_LEFT = 11;
    public static final int KEY_RIGHT = 12;
    public static final int KEY_LEFT_UP = 35;
    public static final int KEY_RIGHT_UP = 36;
    public static final int KEY_LEFT_DOWN = 37;
    public static final int KEY_RIGHT_DOWN = 38;
    /** The view position stays within +-PTZ_LIMIT pixels of the centre. */
    public static final int PTZ_LIMIT = 100;
    public static final int MIN_MOTION_LEVEL = 1;
    public static final int MAX_MOTION_LEVEL = 5;
    public static final int MAX_LIGHT_TYPE = 2;

    private static final Map<String, StandInCamera> CAMERAS = new LinkedHashMap<>();

    static {
        resetAll();
    }

    public String devId, name, password, ip, mask, gateway;
    public int dhcp, port, channels, version;
    /** View position in pixels, 0,0 = centre. */
    public volatile int ptzX, ptzY;
    /** Key of the running PTZ move, KEY_NONE when stopped. */
    public volatile int ptzKey;
    public String user, mac;
    public boolean ptzSupported, armingSupported;

    int motionLevel, motionEnable;
    private int[] alarmOutputs;
    private int[] talkLocal, talkRadio, talkFrontEnd;
    private int[] lightType;
    /** plans[channel][week] = schedules {start_time, end_time, ena_general, ena_inputalarm, ena_motion, ena_analyalarm}. */
    private List<int[]>[][] plans;
    private int restartCount;
    private String lastRestart = "";

    /** The device with this id, null when unknown. */
    public static StandInCamera find(String devId) {
        synchronized (CAMERAS) {
            return devId == null ? null : CAMERAS.get(devId);
        }
    }

    /** Every simulated device, in seed order. */
    public static List<StandInCamera> all() {
        synchronized (CAMERAS) {
            return new ArrayList<>(CAMERAS.values());
        }
    }

    /** Reloads every device from the seed file (positions, settings, passwords). */
    public static void resetAll() {
        JSONObject seed = loadSeed();
        synchronized (CAMERAS) {
            CAMERAS.clear();
            JSONArray cams = seed.getJSONArray("cameras");
            for (int i = 0; i < cams.size(); i++) {
                StandInCamera c = fromSeed(cams.getJSONObject(i));
                CAMERAS.put(c.devId, c);
            }
        }
    }

    /**
     * Resolves either a plain device id or a conn_params string. With conn_params the user name
     * and password in it must match the device (a device refuses a wrong login): null then.
     */
    public static StandInCamera connect(String idOrParams) {
        if (idOrParams == null) return null;
        if (!idOrParams.contains("DevId=")) return find(idOrParams.trim());
        ConnectInfo info = ConnectInfo.changetoConnectInfo(idOrParams);
        StandInCamera c = find(info.DevId);
        if (c == null) return null;
        return c.checkLogin(info.DevUserName, info.DevUserPwd) ? c : null;
    }

    /** Null user/password are not checked (plain device-id calls). */
    public synchronized boolean checkLogin(String userName, String pwd) {
        return (userName == null || userName.equals(user)) && (pwd == null || pwd.equals(password));
    }

    private static JSONObject loadSeed() {
        try (InputStream in = WebSocketClient.class.getResourceAsStream("standin-data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in seed data missing", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static StandInCamera fromSeed(JSONObject o) {
        StandInCamera c = new StandInCamera();
        c.devId = o.getString("dev_id");
        c.name = o.getString("name");
        c.user = o.getString("user");
        c.password = o.getString("password");
        c.ip = o.getString("ip");
        c.mask = o.getString("mask");
        c.gateway = o.getString("gateway");
        c.mac = o.getString("mac");
        c.dhcp = o.getIntValue("dhcp");
        c.port = o.getIntValue("port");
        c.channels = o.getIntValue("channels");
        c.version = o.getIntValue("version");
        c.ptzSupported = o.getBooleanValue("ptz");
        c.armingSupported = o.getBooleanValue("arming");
        c.motionLevel = o.getIntValue("motion_level");
        c.motionEnable = o.getIntValue("motion_enable");
        c.alarmOutputs = ints(o.getJSONArray("alarm_outputs"));
        c.talkLocal = ints(o.getJSONArray("talk_local"));
        c.talkRadio = ints(o.getJSONArray("talk_radio"));
        c.talkFrontEnd = ints(o.getJSONArray("talk_front_end"));
        c.lightType = ints(o.getJSONArray("light"));
        // the seed plan is the template for every day of every channel
        JSONArray plan = o.getJSONArray("plan");
        c.plans = new List[c.channels][7];
        for (int ch = 0; ch < c.channels; ch++) {
            for (int w = 0; w < 7; w++) {
                List<int[]> day = new ArrayList<>();
                for (int i = 0; i < plan.size(); i++) day.add(schedule(plan.getJSONObject(i)));
                c.plans[ch][w] = day;
            }
        }
        return c;
    }

    private static int[] ints(JSONArray a) {
        int[] r = new int[a == null ? 0 : a.size()];
        for (int i = 0; i < r.length; i++) r[i] = a.getIntValue(i);
        return r;
    }

    private static int[] schedule(JSONObject s) {
        return new int[]{intOf(s, "start_time", 0), intOf(s, "end_time", 0), intOf(s, "ena_general", 0),
                intOf(s, "ena_inputalarm", 0), intOf(s, "ena_motion", 0), intOf(s, "ena_analyalarm", 0)};
    }

    // ---- PTZ ----

    /**
     * Moves the view by speed pixels in the key's direction (up = y-, down = y+, left = x-,
     * right = x+, diagonals both), clamped to +-PTZ_LIMIT. KEY_NONE or speed 0 stops. Devices
     * without PTZ and non-direction keys (zoom, focus, iris) leave the view where it is.
     */
    public synchronized void ptz(int key, int speed) {
        if (key == KEY_NONE || speed == 0) {
            ptzKey = KEY_NONE;
            return;
        }
        if (!ptzSupported) return;
        int dx = 0, dy = 0;
        switch (key) {
            case KEY_UP: dy = -1; break;
            case KEY_DOWN: dy = 1; break;
            case KEY_LEFT: dx = -1; break;
            case KEY_RIGHT: dx = 1; break;
            case KEY_LEFT_UP: dx = -1; dy = -1; break;
            case KEY_RIGHT_UP: dx = 1; dy = -1; break;
            case KEY_LEFT_DOWN: dx = -1; dy = 1; break;
            case KEY_RIGHT_DOWN: dx = 1; dy = 1; break;
            default: return;
        }
        ptzKey = key;
        ptzX = clamp(ptzX + dx * speed);
        ptzY = clamp(ptzY + dy * speed);
    }

    private static int clamp(int v) {
        return Math.max(-PTZ_LIMIT, Math.min(PTZ_LIMIT, v));
    }

    /**
     * The picture the camera's first channel shows now, written as a JPEG to file unless it is
     * there already (an alarm's snapshot); the file's path, or "" when it cannot be written.
     */
    public synchronized String snapshot(File file) {
        if (!file.exists()) {
            int w = PlayerConfig.MAIN_WIDTH, h = PlayerConfig.MAIN_HEIGHT;
            byte[] rgb = new byte[3 * w * h];
            PlayerConfig.TestPicture.draw(rgb, w, h, 0, 0, ptzX, ptzY);
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                px[i] = 0xFF000000 | ((rgb[3 * i] + 128) << 16) | ((rgb[3 * i + 1] + 128) << 8) | (rgb[3 * i + 2] + 128);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                return "";
            }
        }
        return file.getPath();
    }

    // ---- motion detection, LAN parameters ----

    synchronized void getMotion(com.Player.Source.TAlarmMotionDetect out) {
        out.iLevel = motionLevel;
        out.bIfEnable = motionEnable;
    }

    /** 0 ok, -2 level or switch out of range. */
    synchronized int setMotion(com.Player.Source.TAlarmMotionDetect in) {
        if (in.iLevel < MIN_MOTION_LEVEL || in.iLevel > MAX_MOTION_LEVEL || (in.bIfEnable != 0 && in.bIfEnable != 1)) {
            return -2;
        }
        motionLevel = in.iLevel;
        motionEnable = in.bIfEnable;
        return 0;
    }

    // ---- custom function 66051 ----

    /**
     * Answers {"Operation":n,"Request_Type":0 get|1 set,"Value":{...}} with
     * {"Operation":n,"Result":1|-1,"Value":{...}} from this device's state. ret is -1 only when
     * there is nothing to answer (no request bytes).
     */
    public synchronized DevResponse handleCustom(byte[] json) {
        if (json == null) return new DevResponse(-1, null);
        JSONObject req;
        try {
            req = JSON.parseObject(new String(json, StandardCharsets.UTF_8).trim());
        } catch (RuntimeException e) {
            req = null;
        }
        JSONObject reply = new JSONObject(true);
        if (req == null) {
            reply.put("Result", -1);
            return new DevResponse(0, reply.toJSONString());
        }
        int op = intOf(req, "Operation", -1);
        int type = intOf(req, "Request_Type", 0);
        JSONObject value = objOf(req, "Value");
        if (value == null) value = new JSONObject();
        JSONObject out = new JSONObject(true);
        boolean ok;
        switch (op) {
            case 11: ok = restartInfo(type, value, out); break;
            case 105: ok = alarmOutputs(type, value, out); break;
            case 106: ok = recordPlan(type, value, out); break;
            case 109: ok = talkAbilities(type, out); break;
            case 110: ok = light(type, value, out); break;
            default: ok = false; break;
        }
        reply.put("Operation", op);
        reply.put("Result", ok ? 1 : -1);
        reply.put("Value", out);
        return new DevResponse(0, reply.toJSONString());
    }

    /** 11: get reads the restart info; set (Value.Child, 1-based) restarts that child and counts it. */
    private boolean restartInfo(int type, JSONObject value, JSONObject out) {
        int child = intOf(value, "Child", 1);
        if (child < 1 || child > channels) return false;
        if (type == 1) {
            restartCount++;
            lastRestart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        }
        out.put("Child", child);
        out.put("RestartCount", restartCount);
        out.put("LastRestart", lastRestart);
        return true;
    }

    /** 105: Enable 0 off, 1 auto, 2 on, one entry per alarm output. */
    private boolean alarmOutputs(int type, JSONObject value, JSONObject out) {
        if (type == 1) {
            int ch = intOf(value, "Channel", -1);
            int enable = intOf(value, "Enable", -1);
            if (ch < 0 || ch >= alarmOutputs.length || enable < 0 || enable > 2) return false;
            alarmOutputs[ch] = enable;
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < alarmOutputs.length; i++) {
            JSONObject c = new JSONObject(true);
            c.put("Channel", i);
            c.put("Enable", alarmOutputs[i]);
            list.add(c);
        }
        out.put("Channels", list);
        return true;
    }

    /** 106: weekly record plan of Value.Channel; set replaces the days listed in Week_sect. */
    private boolean recordPlan(int type, JSONObject value, JSONObject out) {
        int ch = intOf(value, "Channel", 0);
        if (ch < 0 || ch >= channels) return false;
        if (type == 1) {
            JSONObject plan = objOf(value, "Plan");
            JSONArray weeks = plan == null ? null : arrOf(plan, "Week_sect");
            if (weeks == null) return false;
            List<int[]>[] days = plans[ch].clone();
            for (int i = 0; i < weeks.size(); i++) {
                JSONObject w = weeks.getJSONObject(i);
                int week = intOf(w, "Week", -1);
                if (week < 0 || week > 6) return false;
                List<int[]> day = new ArrayList<>();
                JSONArray sch = arrOf(w, "Schedule");
                for (int j = 0; sch != null && j < sch.size(); j++) {
                    int[] s = schedule(sch.getJSONObject(j));
                    if (s[0] < 0 || s[1] < s[0] || s[1] > 86400) return false;
                    day.add(s);
                }
                days[week] = day;
            }
            plans[ch] = days;
        }
        JSONArray weeks = new JSONArray();
        for (int w = 0; w < 7; w++) {
            JSONArray sch = new JSONArray();
            for (int[] s : plans[ch][w]) {
                JSONObject o = new JSONObject(true);
                o.put("start_time", s[0]);
                o.put("end_time", s[1]);
                o.put("ena_general", s[2]);
                o.put("ena_inputalarm", s[3]);
                o.put("ena_motion", s[4]);
                o.put("ena_analyalarm", s[5]);
                sch.add(o);
            }
            JSONObject day = new JSONObject(true);
            day.put("Week", w);
            day.put("Schedule", sch);
            weeks.add(day);
        }
        JSONObject plan = new JSONObject(true);
        plan.put("Week_sect", weeks);
        out.put("Channel", ch);
        out.put("Plan", plan);
        return true;
    }

    /** 109: per-channel lists, 1 = the talk mode is supported. */
    private boolean talkAbilities(int type, JSONObject out) {
        if (type != 0) return false;
        out.put("Talk_Local", JSON.toJSON(talkLocal));
        out.put("Talk_Radio", JSON.toJSON(talkRadio));
        out.put("Talk_Front_End", JSON.toJSON(talkFrontEnd));
        return true;
    }

    /** 110: light type of Value.Channel (0..MAX_LIGHT_TYPE). */
    private boolean light(int type, JSONObject value, JSONObject out) {
        int ch = intOf(value, "Channel", 0);
        if (ch < 0 || ch >= lightType.length) return false;
        if (type == 1) {
            int t = intOf(value, "LightType", -1);
            if (t < 0 || t > MAX_LIGHT_TYPE) return false;
            lightType[ch] = t;
        }
        out.put("Channel", ch);
        out.put("LightType", lightType[ch]);
        return true;
    }

    // ---- key lookup that ignores case (beans may serialise "operation" or "Operation") ----

    private static Object get(JSONObject o, String key) {
        if (o.containsKey(key)) return o.get(key);
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        }
        return null;
    }

    private static int intOf(JSONObject o, String key, int def) {
        Object v = get(o, key);
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String) {
            try {
                return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    private static JSONObject objOf(JSONObject o, String key) {
        Object v = get(o, key);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    private static JSONArray arrOf(JSONObject o, String key) {
        Object v = get(o, key);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }
}
