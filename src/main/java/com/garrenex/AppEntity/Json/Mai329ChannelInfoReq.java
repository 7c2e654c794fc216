package com.garrenex.AppEntity.Json;

/**
 * Request of operation 106 (record plan of one channel), written with Gson, which takes the field
 * names as keys: {"Operation":106,"Request_Type":0,"Value":{"Channel":0}}.
 */
public class Mai329ChannelInfoReq {

    /**
     * There are no JSONField names here. Gson takes these field names as the keys, so renaming a
     * field changes the request.
     */
    private int Operation;
    private int Request_Type;
    private ValueBean Value;

    public void setOperation(int operation) {
        Operation = operation;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        /**
         * Without Gson's field names, "Channel" would not match the key the device expects.
         */
        private int Channel;

        public void setChannel(int channel) {
            Channel = channel;
        }
    }
}
