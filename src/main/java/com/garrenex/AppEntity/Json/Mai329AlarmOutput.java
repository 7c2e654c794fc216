package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Operation 105, alarm outputs: the get request ({"Operation":105,"Request_Type":0,
 * "Value":{"Channels":[]}}) and its reply ({"Result":1,"Value":{"Channels":[{"Channel":0,
 * "Enable":1},...]}}). Enable: 0 off, 1 auto, 2 on.
 */
public class Mai329AlarmOutput {

    @JSONField(name = "Operation")
    private int Operation;
    @JSONField(name = "Request_Type")
    private int Request_Type;
    // reply only
    @JSONField(name = "Result", serialize = false)
    private int Result;
    @JSONField(name = "Value")
    private ValueBean Value;

    public int getOperation() {
        return Operation;
    }

    public void setOperation(int operation) {
        Operation = operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public byte[] toBytes() {
        return JSON.toJSONString(this).getBytes();
    }

    public static class ValueBean {
        @JSONField(name = "Channels")
        private List<ChannelsBean> Channels;

        public List<ChannelsBean> getChannels() {
            return Channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            Channels = channels;
        }

        public static class ChannelsBean {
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
}
