package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The frame every custom device command shares: {"Operation":n,"Request_Type":0 get|1 set,...}
 * out, {"Result":1 ok|-1 error,...} back. Requests go out as toBytes().
 */
public class Mai329DevCommand implements Serializable {

    /**
     * The JSONField names keep the capitalised keys the device expects, whatever the accessor
     * names are.
     */
    @JSONField(name = "Operation")
    private int Operation;
    @JSONField(name = "Request_Type")
    private int Request_Type;
    // reply only
    @JSONField(name = "Result", serialize = false)
    private int Result;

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

    public byte[] toBytes() {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return JSON.toJSONString(this).getBytes();
    }
}
