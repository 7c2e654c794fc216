/*
 * Serves both sides of the alarm-output get. It is sent with an empty channel list and parsed from
 * the reply to read each channel's Enable mode. Only Value is declared here; Operation,
 * Request_Type and Result come from Mai329DevCommand.
 */
package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Operation 105, alarm outputs: the get request ({"Operation":105,"Request_Type":0,
 * "Value":{"Channels":[]}}) and its reply ({"Result":1,"Value":{"Channels":[{"Channel":0,
 * "Enable":1},...]}}). Enable: 0 off, 1 auto, 2 on.
 */
public class Mai329AlarmOutput extends Mai329DevCommand {

    @JSONField(name = "Value")
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        /**
         * The key is "Channels" in both directions. The list is empty when asking and holds one
         * entry per output channel in the reply.
         */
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
            /**
             * Kept as a plain int, so a mode outside 0 to 2 parses through unchanged.
             */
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
