// Stand-in for the vendor device SDK session: reaches the simulated devices (StandInCamera) by
// device id or conn_params, and the account tree / alarm settings through the cloud server
// stand-in (WebSocketClient). Everything is in-process.
package player.sdk.core;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.Source.TFileListNode;
import com.Player.Source.TSearchDevInfo;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.ResponseQueryAlarmSettings;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DeviceSession {
    /** The only custom function the devices implement: JSON operations. */
    public static final int CUSTOM_FUNC_JSON = 66051;
    public static final int CAP_PTZ = 63;
    public static final int CAP_ARMING = 65;
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");

    private volatile boolean closed;
    private volatile boolean remoteAudio;

    public DeviceSession() {
    }

    /** > 0 when the node's device has the capability (63 PTZ, 65 arming), 0 when not, -1 unknown device. */
    public int queryNodeCapability(TFileListNode node, int capability) {
        StandInCamera c = closed || node == null ? null : StandInCamera.find(node.sDevId);
        if (c == null) return -1;
        if (capability == CAP_PTZ) return c.ptzSupported ? 1 : 0;
        if (capability == CAP_ARMING) return c.armingSupported ? 1 : 0;
        return 0;
    }

    /**
     * Custom function through a login: server is a device id, a device IP ("ip" or "ip:port") or
     * empty (then the first device of the logged-in account's tree, or the JSON's "DevId").
     * account/password are the device's login or the cloud account's. Null when no device
     * answers (unknown device, refused login).
     */
    public byte[] callCustomFunc(String server, String account, String password, int funcId, byte[] json) {
        StandInCamera c = findByAddress(server);
        if (c == null) c = StandInCamera.find(devIdInJson(json));
        if (c == null) {
            for (DevItemInfo d : WebSocketClient.getInstance().getNodeList()) {
                if (d.dev_id != null && !d.dev_id.isEmpty()) {
                    c = StandInCamera.find(d.dev_id);
                    break;
                }
            }
        }
        return loginAndCall(c, account, password, funcId, json);
    }

    /** Custom function on deviceId (id or conn_params) with a login; the channel is part of the JSON. */
    public byte[] callCustomFuncWithId(int idType, String deviceId, int channel, String account, String password,
                                       int funcId, byte[] json) {
        return loginAndCall(StandInCamera.connect(deviceId), account, password, funcId, json);
    }

    /** Custom function on devId (id or conn_params); null when no device answers. */
    public byte[] callCustomFunc(String devId, int funcId, byte[] json) {
        DevResponse r = sendDeviceCommand(devId, funcId, json);
        return r.ret == -1 ? null : r.responseJson.getBytes();
    }

    /** Custom function on deviceId (id or conn_params); ret -1 when no device answers. */
    public DevResponse sendDeviceCommand(String deviceId, int funcId, byte[] json) {
        StandInCamera c = closed ? null : StandInCamera.connect(deviceId);
        if (c == null || funcId != CUSTOM_FUNC_JSON) return new DevResponse(-1, null);
        return c.handleCustom(json);
    }

    /** 0 and out.usDevVerNo filled; -1 unknown device or refused login. */
    public int getDevInfo(String connParams, DevInfo out) {
        StandInCamera c = closed ? null : StandInCamera.connect(connParams);
        if (c == null) return -1;
        synchronized (c) {
            out.usDevVerNo = c.version;
        }
        return 0;
    }

    public void release() {
        closed = true;
    }

    public void close() {
        closed = true;
    }

    /** Whether the cloud server session is logged in. */
    public boolean isLoggedIn() {
        return WebSocketClient.getInstance().isLoggedIn();
    }

    public void setRemoteAudio(boolean enabled) {
        remoteAudio = enabled;
    }

    // ---- LAN search and device parameters ----

    public List<TSearchDevInfo> searchDevices() {
        List<TSearchDevInfo> list = new ArrayList<>();
        for (StandInCamera c : StandInCamera.all()) {
            synchronized (c) {
                TSearchDevInfo d = new TSearchDevInfo();
                d.sDevId = c.devId;
                d.sDevName = c.name;
                d.sIpaddr = c.ip;
                d.sNetmask = c.mask;
                d.sGateway = c.gateway;
                d.sMac = c.mac;
                d.iDevPort = c.port;
                d.bIfEnableDhcp = c.dhcp;
                list.add(d);
            }
        }
        return list;
    }

    /** 0 ok, -1 unknown device, -2 malformed address (checked when dhcp is 0), -3 IP used by another device. */
    public int modifyDevParams(String devId, String ip, String mask, String gateway, int dhcp) {
        StandInCamera c = StandInCamera.find(devId);
        if (c == null) return -1;
        if (dhcp == 0 && !(isIp(ip) && isIp(mask) && isIp(gateway))) return -2;
        for (StandInCamera o : StandInCamera.all()) {
            if (o != c && ip != null && ip.equals(o.ip)) return -3;
        }
        synchronized (c) {
            if (ip != null) c.ip = ip;
            if (mask != null) c.mask = mask;
            if (gateway != null) c.gateway = gateway;
            c.dhcp = dhcp == 0 ? 0 : 1;
        }
        return 0;
    }

    /** 0 ok, -1 unknown device, -2 empty name. */
    public int modifyDevName(String devId, String name) {
        StandInCamera c = StandInCamera.find(devId);
        if (c == null) return -1;
        if (name == null || name.trim().isEmpty()) return -2;
        synchronized (c) {
            c.name = name.trim();
        }
        return 0;
    }

    /** 0 ok, -1 wrong old password or unknown device, -2 empty new password. */
    public int modifyDevPassword(String devId, String oldPwd, String newPwd) {
        StandInCamera c = StandInCamera.find(devId);
        if (c == null) return -1;
        synchronized (c) {
            if (!c.password.equals(oldPwd == null ? "" : oldPwd)) return -1;
            if (newPwd == null || newPwd.isEmpty()) return -2;
            c.password = newPwd;
        }
        return 0;
    }

    // ---- account tree and alarm settings (cloud server) ----

    public int addNode(String parentNodeId, String name, int nodeType) {
        return WebSocketClient.getInstance().addNode(parentNodeId, name, nodeType);
    }

    public int renameNode(String nodeId, String name) {
        return WebSocketClient.getInstance().renameNode(nodeId, name);
    }

    public List<DevItemInfo> getNodeList() {
        return WebSocketClient.getInstance().getNodeList();
    }

    /** Null on failure (no session, device not in the account). */
    public TAlarmSetInfor queryAlarmInfo(String devId) {
        ResponseQueryAlarmSettings r = WebSocketClient.getInstance().queryAlarmSettings(devId);
        if (r.header.code != WebSocketClient.CODE_OK || r.body == null || r.body.devs == null || r.body.devs.length == 0) return null;
        return TAlarmSetInfor.toTAlarmSetInfor(r.body.devs[0]);
    }

    // ---- helpers ----

    private byte[] loginAndCall(StandInCamera c, String account, String password, int funcId, byte[] json) {
        if (closed || c == null || funcId != CUSTOM_FUNC_JSON) return null;
        if (!c.checkLogin(account == null ? "" : account, password == null ? "" : password)
                && !WebSocketClient.getInstance().checkAccount(account, password)) {
            return null;
        }
        DevResponse r = c.handleCustom(json);
        return r.ret == -1 ? null : r.responseJson.getBytes();
    }

    private static StandInCamera findByAddress(String server) {
        if (server == null || server.isEmpty()) return null;
        StandInCamera c = StandInCamera.connect(server);
        if (c != null) return c;
        String host = server.contains(":") ? server.substring(0, server.indexOf(':')) : server;
        for (StandInCamera o : StandInCamera.all()) {
            if (host.equals(o.ip)) return o;
        }
        return null;
    }

    private static String devIdInJson(byte[] json) {
        try {
            JSONObject o = json == null ? null : JSON.parseObject(new String(json).trim());
            return o == null ? null : o.getString("DevId");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isIp(String s) {
        return s != null && IPV4.matcher(s).matches();
    }
}
