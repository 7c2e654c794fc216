package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Operation 105 set request ({"Operation":105,"Request_Type":1,"Value":{"Channel":0,"Enable":2}})
 * and its reply ({"Result":1}).
 */
public class Mai329AlarmOutputSetting {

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
