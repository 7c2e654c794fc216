/*
 * Sets the mode of one alarm output: a single Channel and Enable pair in Value, sent through the
 * inherited toBytes. Value is flat here, unlike the channel list of the get reply. When the reply
 * is parsed into this class, only the inherited Result is filled.
 */
package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Operation 105 set request ({"Operation":105,"Request_Type":1,"Value":{"Channel":0,"Enable":2}})
 * and its reply ({"Result":1}).
 */
public class Mai329AlarmOutputSetting extends Mai329DevCommand {

    @JSONField(name = "Value")
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        @JSONField(name = "Channel")
        private int Channel;
        @JSONField(name = "Enable")
        private int Enable;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            Channel = channel;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int enable) {
            Enable = enable;
        }
    }
}
