/*
 * One bean models the record plan both ways. fastjson parses a get reply into the nested Value,
 * Plan, Week_sect and Schedule tree. After edits, the same object with Request_Type 1 is written
 * back by toBytes. The base class keeps Result out of that output, so reusing a reply object does
 * not send its Result. Every class in the tree is Serializable, so the whole plan can be passed in
 * an Intent or Bundle.
 */
package com.garrenex.AppEntity.Json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Operation 106, the record plan of one channel. The reply to a get is
 * {"Result":1,"Value":{"Channel":0,"Plan":{"Week_sect":[{"Week":1,"Schedule":[{"start_time":0,
 * "end_time":86340,"ena_general":1,"ena_inputalarm":0,"ena_motion":1,"ena_analyalarm":-1}]}]}}}.
 * Times are seconds since midnight; Week 0..6 (0 = Sunday); ena_*: -1 hidden, 1 on, 0 off.
 * The same bean, with Operation 106 and Request_Type 1, saves an edited plan (toBytes).
 */
public class Mai329VideoPlanInfo extends Mai329DevCommand {

    /**
     * Null until a reply or setValue fills it. fastjson then leaves the "Value" key out of
     * toString and toBytes.
     */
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
        return "Mai329VideoPlanInfo [Result=" + getResult() + ", " + JSON.toJSONString(this) + "]";
    }

    public static class ValueBean implements Serializable {
        @JSONField(name = "Channel")
        private int Channel;
        @JSONField(name = "Plan")
        private PlanBean Plan;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            Channel = channel;
        }

        public PlanBean getPlan() {
            return Plan;
        }

        public void setPlan(PlanBean plan) {
            Plan = plan;
        }

        public static class PlanBean implements Serializable {
            @JSONField(name = "Week_sect")
            private List<WeekSectBean> Week_sect;

            public List<WeekSectBean> getWeek_sect() {
                return Week_sect;
            }

            public void setWeek_sect(List<WeekSectBean> week_sect) {
                Week_sect = week_sect;
            }

            public static class WeekSectBean implements Serializable {
                @JSONField(name = "Week")
                private int Week;
                @JSONField(name = "Schedule")
                private List<ScheduleBean> Schedule;

                public int getWeek() {
                    return Week;
                }

                public void setWeek(int week) {
                    Week = week;
                }

                public List<ScheduleBean> getSchedule() {
                    return Schedule;
                }

                public void setSchedule(List<ScheduleBean> schedule) {
                    Schedule = schedule;
                }

                /**
                 * One time span of a day with its record flags per trigger; a day's Schedule may
                 * hold several spans.
                 */
                public static class ScheduleBean implements Serializable {
                    @JSONField(name = "start_time")
                    private int start_time;
                    @JSONField(name = "end_time")
                    private int end_time;
                    @JSONField(name = "ena_general")
                    private int ena_general;
                    @JSONField(name = "ena_inputalarm")
                    private int ena_inputalarm;
                    @JSONField(name = "ena_motion")
                    private int ena_motion;
                    @JSONField(name = "ena_analyalarm")
                    private int ena_analyalarm;

                    public int getStart_time() {
                        return start_time;
                    }

                    public void setStart_time(int start_time) {
                        this.start_time = start_time;
                    }

                    public int getEnd_time() {
                        return end_time;
                    }

                    public void setEnd_time(int end_time) {
                        this.end_time = end_time;
                    }

                    public int getEna_general() {
                        return ena_general;
                    }

                    public void setEna_general(int ena_general) {
                        this.ena_general = ena_general;
                    }

                    public int getEna_inputalarm() {
                        return ena_inputalarm;
                    }

                    public void setEna_inputalarm(int ena_inputalarm) {
                        this.ena_inputalarm = ena_inputalarm;
                    }

                    public int getEna_motion() {
                        return ena_motion;
                    }

                    public void setEna_motion(int ena_motion) {
                        this.ena_motion = ena_motion;
                    }

                    public int getEna_analyalarm() {
                        return ena_analyalarm;
                    }

                    public void setEna_analyalarm(int ena_analyalarm) {
                        this.ena_analyalarm = ena_analyalarm;
                    }
                }
            }
        }
    }
}
