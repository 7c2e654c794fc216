/*
 * Parsed from the talk-ability reply. It does not extend Mai329DevCommand, so it declares its own
 * Result. Each of the three lists has one entry per channel and is read by index:
 * Talk_Local.get(2) == 1 means the Talk_Local mode works on channel 2. A list absent from the
 * reply stays null.
 */
package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Reply of operation 109 (talk abilities). Each list is indexed by channel; 1 = the talk mode is
 * supported on that channel.
 */
public class Mai329DevAbilityLevel {

    /**
     * Filled from the reply's "Result" key; this class never writes it out.
     */
    @JSONField(name = "Result")
    private int Result;
    @JSONField(name = "Value")
    private ValueBean Value;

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

    public static class ValueBean {
        @JSONField(name = "Talk_Local")
        private List<Integer> Talk_Local;
        @JSONField(name = "Talk_Radio")
        private List<Integer> Talk_Radio;
        @JSONField(name = "Talk_Front_End")
        private List<Integer> Talk_Front_End;

        public List<Integer> getTalk_Local() {
            return Talk_Local;
        }

        public void setTalk_Local(List<Integer> talk_Local) {
            Talk_Local = talk_Local;
        }

        public List<Integer> getTalk_Radio() {
            return Talk_Radio;
        }

        public void setTalk_Radio(List<Integer> talk_Radio) {
            Talk_Radio = talk_Radio;
        }

        public List<Integer> getTalk_Front_End() {
            return Talk_Front_End;
        }

        public void setTalk_Front_End(List<Integer> talk_Front_End) {
            Talk_Front_End = talk_Front_End;
        }
    }
}
