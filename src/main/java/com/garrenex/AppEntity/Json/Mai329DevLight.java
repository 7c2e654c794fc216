package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Operation 110, the camera light: get ({"Operation":110,"Request_Type":0,"Value":{"Channel":0}})
 * and set (Request_Type 1, Value also holds "LightType"); the reply is
 * {"Result":1,"Value":{"Channel":0,"LightType":n}}.
 */
public class Mai329DevLight {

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

    @Override
    public String toString() {
        return "Mai329DevLight [Result=" + Result + ", " + JSON.toJSONString(this) + "]";
    }

    public static class ValueBean {
        @JSONField(name = "Channel")
        private int Channel;
        @JSONField(name = "LightType")
        public int LightType;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            Channel = channel;
        }
    }
}
