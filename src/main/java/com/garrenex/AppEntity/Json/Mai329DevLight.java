/*
 * Carries one channel's light setting both ways. A get names only the channel, a set also fills
 * LightType, and the reply returns the current LightType. LightType is public and is read and
 * written without an accessor.
 */
package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Operation 110, the camera light: get ({"Operation":110,"Request_Type":0,"Value":{"Channel":0}})
 * and set (Request_Type 1, Value also holds "LightType"); the reply is
 * {"Result":1,"Value":{"Channel":0,"LightType":n}}.
 */
public class Mai329DevLight extends Mai329DevCommand {

    @JSONField(name = "Value")
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    @Override
    public String toString() {
        // Result is added by hand because serialize=false in Mai329DevCommand keeps it out of the
        // JSON text.
        return "Mai329DevLight [Result=" + getResult() + ", " + JSON.toJSONString(this) + "]";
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
