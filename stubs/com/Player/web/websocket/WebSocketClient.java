// Stand-in for the vendor cloud server client: an in-process server holding accounts, each
// account's device tree, alarm push subscriptions, cloud-service expiry dates, purchases and the
// push options, seeded from standin-data.json. No network: replies are computed from this state
// and the request and reach the caller's Handler through its message queue, like the real client.
package com.Player.web.websocket;

import android.content.Context;
import android.os.Handler;

import com.Player.web.response.AlarmEvent;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.ResponseUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import player.sdk.core.StandInCamera;

public class WebSocketClient {
    public static final int CODE_OK = 200;
    public static final int CODE_UNKNOWN_USER = 101;
    public static final int CODE_WRONG_PASSWORD = 102;
    public static final int CODE_BAD_REQUEST = 400;
    public static final int CODE_NO_SESSION = 401;
    public static final int CODE_FORBIDDEN = 403;
    public static final int CODE_NOT_FOUND = 404;
    /** initClient has not been called (no server known). */
    public static final int CODE_NOT_CONNECTED = 503;

    public static final int VENDOR_ID = 1005;
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final int MAX_LOG_LINES = 1000;

    public static boolean enabled;

    private static final WebSocketClient INSTANCE = new WebSocketClient();

    public static WebSocketClient getInstance() {
        return INSTANCE;
    }

    private static class Node {
        String id, parent, name, devId;
        int type, channel;
    }

    private static class Account {
        String user, password, fullName, pushOption;
        boolean guest;
        final List<Node> nodes = new ArrayList<>();
        final List<AlarmEvent> events = new ArrayList<>();
        /** devId -> push client ids subscribed to its alarms */
        final Map<String, Set<String>> subscriptions = new HashMap<>();
    }

    private Context context;
    // initClient settings
    private String host;
    private int accountPort, alarmPort, payPort, expiringDays;
    private String devUuid, appId, channel;
    private int language;
    private boolean initialised;
    // set by tests only: the best-server lookup then fails as with no connection
    private boolean unreachable;
    // seeded state
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** umid -> cloud service end (ms) */
    private final Map<String, Long> expiry = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private Account current;
    private int nextNodeId = 1;
    private final LinkedBlockingQueue<String> log = new LinkedBlockingQueue<>();

    private WebSocketClient() {
        load();
    }

    // ---- connection ----

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        log("init");
    }

    /** Stores the settings; the server list and the best server are derived from host (port 0 = seed port). */
    public synchronized void initClient(String host, int port, String devUuid, int language, String appId,
                                        String channel, String reserved1, String reserved2) {
        this.host = host;
        if (port > 0) accountPort = port;
        this.devUuid = devUuid;
        this.language = language;
        this.appId = appId;
        this.channel = channel;
        initialised = host != null && !host.isEmpty();
        log("initClient host=" + host + " uuid=" + devUuid + " lang=" + language + " app=" + appId + " channel=" + channel);
    }

    /** {account server, alarm server}, null before initClient. */
    public synchronized String[] getServers() {
        if (!initialised) return null;
        return new String[]{host + ":" + accountPort, host + ":" + alarmPort};
    }

    public synchronized void fetchBestServer(Handler handler) {
        ResponseServer r = new ResponseServer();
        if (!initialised || unreachable) {
            r.header = new Header(CODE_NOT_CONNECTED, "client not initialised or server unreachable");
        } else {
            r.header = new Header(CODE_OK, "ok");
            r.data = new ResponseServer.Data();
            r.data.pay_ip = host;
            r.data.pay_port = payPort;
        }
        log("fetchBestServer -> " + r.header.code);
        reply(handler, r.header.code, r);
    }

    public synchronized void reconnect(String server, Handler handler) {
        int code = initialised ? CODE_OK : CODE_NOT_CONNECTED;
        log("reconnect " + server + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    /** Restarts the client core; settings and the session are kept. */
    public synchronized void restart() {
        log("restart");
    }

    /** Next log line, waiting up to timeoutMs; null when none arrived. */
    public String pollMessage(int timeoutMs) {
        try {
            return log.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    // ---- session ----

    /** msg.obj = ResponseCommon: 200 ok, 101 unknown user, 102 wrong password. */
    public synchronized void login(String user, String password, Handler handler) {
        Account a = user == null ? null : accounts.get(user);
        int code;
        if (a == null) {
            code = CODE_UNKNOWN_USER;
        } else if (!a.password.equals(password == null ? "" : password)) {
            code = CODE_WRONG_PASSWORD;
        } else {
            code = CODE_OK;
            current = a;
        }
        log("login " + user + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    /** True when user/password are a server account's (used by the device SDK's cloud login). */
    public synchronized boolean checkAccount(String user, String password) {
        Account a = user == null ? null : accounts.get(user);
        return a != null && a.password.equals(password == null ? "" : password);
    }

    public synchronized boolean isLoggedIn() {
        return current != null;
    }

    public synchronized ResponseUserInfo getUserInfo() {
        return current == null ? null : new ResponseUserInfo(current.user, current.fullName, current.guest);
    }

    public synchronized void logout(int reason, Handler handler) {
        int code = current == null ? CODE_NO_SESSION : CODE_OK;
        current = null;
        log("logout " + reason + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    public synchronized void logout() {
        current = null;
        log("logout");
    }

    /** msg.obj = ResponseCommon: 200 ok, 102 wrong old password, 400 empty new, 401 no session, 403 guest. */
    public synchronized void modifyPassword(String oldPwd, String newPwd, Handler handler) {
        int code;
        if (current == null) code = CODE_NO_SESSION;
        else if (current.guest) code = CODE_FORBIDDEN;
        else if (!current.password.equals(oldPwd)) code = CODE_WRONG_PASSWORD;
        else if (newPwd == null || newPwd.isEmpty()) code = CODE_BAD_REQUEST;
        else {
            current.password = newPwd;
            code = CODE_OK;
        }
        log("modifyPassword -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    // ---- device tree ----

    /** The logged-in account's tree (empty when logged out). */
    public synchronized List<DevItemInfo> getNodeList() {
        List<DevItemInfo> list = new ArrayList<>();
        if (current == null) return list;
        for (Node n : current.nodes) list.add(toItem(current, n));
        log("getNodeList -> " + list.size());
        return list;
    }

    /**
     * Adds a directory (nodeType 0) under parentNodeId (null, "" or "0" = top level; top-level nodes have an empty parent id).
     * 0 ok, -1 no session, -2 empty name, -3 parent not a directory of the tree, -4 other node
     * types (devices come with a device id), -5 guest account.
     */
    public synchronized int addNode(String parentNodeId, String name, int nodeType) {
        int r;
        String parent = parentNodeId == null || parentNodeId.isEmpty() || "0".equals(parentNodeId) ? "" : parentNodeId;
        if (current == null) r = -1;
        else if (current.guest) r = -5;
        else if (name == null || name.trim().isEmpty()) r = -2;
        else if (nodeType != 0) r = -4;
        else if (!parent.isEmpty() && (findNode(parent) == null || findNode(parent).type != 0)) r = -3;
        else {
            Node n = new Node();
            n.id = "U" + nextNodeId++;
            n.parent = parent;
            n.name = name.trim();
            n.devId = "";
            n.type = 0;
            current.nodes.add(n);
            r = 0;
        }
        log("addNode " + parent + " " + name + " -> " + r);
        return r;
    }

    /** 0 ok, -1 no session, -2 empty name, -3 unknown node, -5 guest account. */
    public synchronized int renameNode(String nodeId, String name) {
        int r;
        Node n = current == null ? null : findNode(nodeId);
        if (current == null) r = -1;
        else if (current.guest) r = -5;
        else if (name == null || name.trim().isEmpty()) r = -2;
        else if (n == null) r = -3;
        else {
            n.name = name.trim();
            r = 0;
        }
        log("renameNode " + nodeId + " " + name + " -> " + r);
        return r;
    }

    private Node findNode(String id) {
        for (Node n : current.nodes) if (n.id.equals(id)) return n;
        return null;
    }

    private boolean ownsDevice(Account a, String devId) {
        if (devId == null || devId.isEmpty()) return false;
        for (Node n : a.nodes) if (devId.equals(n.devId)) return true;
        return false;
    }

    private DevItemInfo toItem(Account a, Node n) {
        DevItemInfo d = new DevItemInfo();
        d.node_id = n.id;
        d.parent_node_id = n.parent;
        d.node_type = n.type;
        d.dev_id = n.devId;
        d.node_name = n.name;
        d.vendor_id = VENDOR_ID;
        StandInCamera c = n.type == 0 ? null : StandInCamera.find(n.devId);
        if (c == null) {
            d.conn_params = "";
            return d;
        }
        synchronized (c) {
            d.conn_mode = 1;
            d.is_ptz = c.ptzSupported ? 1 : 0;
            Set<String> subs = a.subscriptions.get(n.devId);
            d.is_arming = subs != null && !subs.isEmpty() ? 1 : 0;
            // a DVR node's DevChNo carries its channel count (Mai329PlayNode.dev_ch_num), a camera's its channel
            d.conn_params = DevItemInfo.toConnectParams(VENDOR_ID, c.devId, c.ip, c.port, c.user, c.password, 1,
                    n.type == 1 ? c.channels : n.channel, 1);
            d.umid = c.devId;
            d.ip = c.ip;
            d.port = c.port;
        }
        return d;
    }

    // ---- alarms ----

    public synchronized void queryAlarmSettings(String devId, Handler handler) {
        ResponseQueryAlarmSettings r = queryAlarmSettings(devId);
        reply(handler, r.header.code, r);
    }

    /** Synchronous form: 200 with body.devs[0] (bIfSetAlarm 1 when subscribed), 401 no session, 404 not in the tree. */
    public synchronized ResponseQueryAlarmSettings queryAlarmSettings(String devId) {
        ResponseQueryAlarmSettings r = new ResponseQueryAlarmSettings();
        if (current == null) {
            r.header = new Header(CODE_NO_SESSION, "not logged in");
        } else if (!ownsDevice(current, devId)) {
            r.header = new Header(CODE_NOT_FOUND, "unknown device");
        } else {
            r.header = new Header(CODE_OK, "ok");
            ResponseQueryAlarmSettings.Dev dev = new ResponseQueryAlarmSettings.Dev();
            dev.dev_id = devId;
            Set<String> subs = current.subscriptions.get(devId);
            dev.bIfSetAlarm = subs != null && !subs.isEmpty() ? 1 : 0;
            r.body = new ResponseQueryAlarmSettings.Body();
            r.body.devs = new ResponseQueryAlarmSettings.Dev[]{dev};
        }
        log("queryAlarmSettings " + devId + " -> " + r.header.code);
        return r;
    }

    public synchronized void subscribeAlarm(String devId, String pushId, Handler handler) {
        int code = checkSubscription(devId, pushId);
        if (code == CODE_OK) {
            Set<String> subs = current.subscriptions.get(devId);
            if (subs == null) current.subscriptions.put(devId, subs = new LinkedHashSet<>());
            subs.add(pushId);
        }
        log("subscribeAlarm " + devId + " " + pushId + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    public synchronized void unsubscribeAlarm(String devId, String pushId, Handler handler) {
        int code = checkSubscription(devId, pushId);
        if (code == CODE_OK) {
            Set<String> subs = current.subscriptions.get(devId);
            if (subs != null) subs.remove(pushId);
        }
        log("unsubscribeAlarm " + devId + " " + pushId + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    public synchronized void unsubscribeAll(String pushId, Handler handler) {
        int code = current == null ? CODE_NO_SESSION : pushId == null || pushId.isEmpty() ? CODE_BAD_REQUEST : CODE_OK;
        if (code == CODE_OK) {
            for (Set<String> subs : current.subscriptions.values()) subs.remove(pushId);
        }
        log("unsubscribeAll " + pushId + " -> " + code);
        reply(handler, code, new ResponseCommon(code, null));
    }

    private int checkSubscription(String devId, String pushId) {
        if (current == null) return CODE_NO_SESSION;
        if (pushId == null || pushId.isEmpty()) return CODE_BAD_REQUEST;
        if (!ownsDevice(current, devId)) return CODE_NOT_FOUND;
        return CODE_OK;
    }

    /** The logged-in account's alarm and system messages (copies; empty when logged out). */
    public synchronized List<AlarmEvent> queryAlarmEvents() {
        List<AlarmEvent> list = new ArrayList<>();
        if (current == null) return list;
        for (AlarmEvent e : current.events) {
            AlarmEvent c = new AlarmEvent();
            c.id = e.id;
            c.dev_id = e.dev_id;
            c.alarm_time = e.alarm_time;
            c.message = e.message;
            c.alarm_type = e.alarm_type;
            c.alarm_id = e.alarm_id;
            c.system = e.system;
            c.dev_name = "";
            c.pic_url = "";
            for (Node n : current.nodes) {
                if (!e.system && n.devId.equals(e.dev_id)) {
                    c.dev_name = n.name;
                    break;
                }
            }
            StandInCamera cam = e.system ? null : StandInCamera.find(e.dev_id);
            if (cam != null) c.pic_url = cam.snapshot(new File(context.getCacheDir(), "alarm_" + e.id + ".jpg"));
            list.add(c);
        }
        log("queryAlarmEvents -> " + list.size());
        return list;
    }

    // ---- HTTP-style requests ----

    /**
     * "/iot/uid/date/query" {"uids":[..]} -> data = JSON array of {"uid","state","expire_date"}
     * (state 0 no cloud service, 1 in service, 2 expired, 3 expiring within expiring_days;
     * expired first, then expiring, then the rest, request order within each);
     * "/pay/order/query" {"umid"} -> data {"umid","paid"};
     * "/push/option/set" (alert option JSON) -> data = the stored option.
     * msg.obj = ResponseNewBaseDictionary; code 401 without a session, 400 bad body, 404 unknown path or device.
     */
    public synchronized void sendRequest(String ver, String path, String json, Handler handler) {
        ResponseNewBaseDictionary r;
        JSONObject body;
        try {
            body = json == null ? null : JSON.parseObject(json);
        } catch (RuntimeException e) {
            body = null;
        }
        if (current == null) {
            r = new ResponseNewBaseDictionary(CODE_NO_SESSION, null);
        } else if (body == null) {
            r = new ResponseNewBaseDictionary(CODE_BAD_REQUEST, null);
        } else if ("/iot/uid/date/query".equals(path)) {
            r = queryDates(body);
        } else if ("/pay/order/query".equals(path)) {
            String umid = body.getString("umid");
            if (!ownsDevice(current, umid)) {
                r = new ResponseNewBaseDictionary(CODE_NOT_FOUND, null);
            } else {
                JSONObject d = new JSONObject(true);
                d.put("umid", umid);
                d.put("paid", paid.contains(umid));
                r = new ResponseNewBaseDictionary(CODE_OK, d.toJSONString());
            }
        } else if ("/push/option/set".equals(path)) {
            current.pushOption = body.toJSONString();
            r = new ResponseNewBaseDictionary(CODE_OK, current.pushOption);
        } else {
            r = new ResponseNewBaseDictionary(CODE_NOT_FOUND, null);
        }
        log("sendRequest " + ver + " " + path + " " + json + " -> " + r.code);
        reply(handler, r.code, r);
    }

    private ResponseNewBaseDictionary queryDates(JSONObject body) {
        JSONArray uids = body.getJSONArray("uids");
        if (uids == null) return new ResponseNewBaseDictionary(CODE_BAD_REQUEST, null);
        long now = System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<JSONObject> expired = new ArrayList<>(), expiring = new ArrayList<>(), rest = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < uids.size(); i++) {
            String uid = uids.getString(i);
            if (uid == null || !seen.add(uid) || !ownsDevice(current, uid)) continue;
            Long end = expiry.get(uid);
            JSONObject o = new JSONObject(true);
            o.put("uid", uid);
            if (end == null) {
                o.put("state", 0);
                o.put("expire_date", "");
                rest.add(o);
                continue;
            }
            o.put("expire_date", fmt.format(new Date(end)));
            if (end < now) {
                o.put("state", 2);
                expired.add(o);
            } else if (end - now <= expiringDays * DAY_MS) {
                o.put("state", 3);
                expiring.add(o);
            } else {
                o.put("state", 1);
                rest.add(o);
            }
        }
        JSONArray out = new JSONArray();
        out.addAll(expired);
        out.addAll(expiring);
        out.addAll(rest);
        return new ResponseNewBaseDictionary(CODE_OK, out.toJSONString());
    }

    /** Test hook: records a purchase for umid and extends its cloud service by a year. */
    public synchronized void markPaidForTest(String umid) {
        paid.add(umid);
        long now = System.currentTimeMillis();
        Long end = expiry.get(umid);
        expiry.put(umid, Math.max(now, end == null ? now : end) + 365 * DAY_MS);
        log("markPaidForTest " + umid);
    }

    /** Test hook: the best-server lookup answers 503 until reset(). */
    public synchronized void setUnreachableForTest(boolean down) {
        unreachable = down;
    }

    /** Test hook: reloads the seed data (server and devices), logs out and forgets initClient. */
    public synchronized void reset() {
        load();
        StandInCamera.resetAll();
    }

    // ---- helpers ----

    private void reply(Handler handler, int what, Object obj) {
        if (handler != null) handler.obtainMessage(what, obj).sendToTarget();
    }

    private void log(String line) {
        if (log.size() >= MAX_LOG_LINES) log.poll();
        log.offer(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line);
    }

    private void load() {
        JSONObject seed;
        try (InputStream in = WebSocketClient.class.getResourceAsStream("standin-data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stand-in seed data missing", e);
        }
        long now = System.currentTimeMillis();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject server = seed.getJSONObject("server");
        accountPort = server.getIntValue("account_port");
        alarmPort = server.getIntValue("alarm_port");
        payPort = server.getIntValue("pay_port");
        expiringDays = server.getIntValue("expiring_days");
        host = null;
        devUuid = appId = channel = null;
        language = 0;
        initialised = false;
        unreachable = false;
        current = null;
        nextNodeId = 1;
        paid.clear();
        log.clear();
        expiry.clear();
        JSONObject days = seed.getJSONObject("cloud_service_days_left");
        for (String umid : days.keySet()) expiry.put(umid, now + days.getIntValue(umid) * DAY_MS);
        accounts.clear();
        JSONArray list = seed.getJSONArray("accounts");
        for (int i = 0; i < list.size(); i++) {
            JSONObject o = list.getJSONObject(i);
            Account a = new Account();
            a.user = o.getString("user");
            a.password = o.getString("password");
            a.fullName = o.getString("full_name");
            a.guest = o.getBooleanValue("guest");
            JSONArray nodes = o.getJSONArray("nodes");
            for (int j = 0; j < nodes.size(); j++) {
                JSONObject no = nodes.getJSONObject(j);
                Node n = new Node();
                n.id = no.getString("node_id");
                n.parent = no.getString("parent");
                n.type = no.getIntValue("type");
                n.name = no.getString("name");
                n.devId = no.containsKey("dev_id") ? no.getString("dev_id") : "";
                n.channel = no.getIntValue("channel");
                a.nodes.add(n);
            }
            JSONArray events = o.getJSONArray("events");
            for (int j = 0; j < events.size(); j++) {
                JSONObject eo = events.getJSONObject(j);
                AlarmEvent e = new AlarmEvent();
                e.id = eo.getString("id");
                e.dev_id = eo.getString("dev_id");
                e.alarm_id = eo.getIntValue("alarm_id");
                e.alarm_type = eo.getIntValue("alarm_type");
                e.message = eo.getString("message");
                e.system = eo.getBooleanValue("system");
                e.alarm_time = fmt.format(new Date(now - eo.getIntValue("minutes_ago") * 60000L));
                a.events.add(e);
            }
            accounts.put(a.user, a);
        }
    }
}
