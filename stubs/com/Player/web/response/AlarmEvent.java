// Stand-in for the cloud server's alarm/system message record (WebSocketClient.queryAlarmEvents).
package com.Player.web.response;

public class AlarmEvent {
    public String id;
    public String dev_id;
    public String dev_name;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String alarm_time;
    public String pic_url;
    public String message;
    public int alarm_type;
    public int alarm_id;
    /** true: system message list, false: alarm list. */
    public boolean system;
}
