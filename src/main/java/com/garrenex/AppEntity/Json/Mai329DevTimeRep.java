/*
 * Holds NTP server address and port pairs that fastjson fills from the reply and that Android
 * Parcels carry between screens. writeToParcel writes srv_addr then srv_port, and the Parcel
 * constructor reads them back in the same order. A new field must be added at the same place in
 * both.
 */
package com.garrenex.AppEntity.Json;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Device time reply; the app uses only its NTP server entries (SrvListBean), which travel to the
 * NTP server picker as Parcelables.
 */
public class Mai329DevTimeRep {

    public static class ValueBean {

        public static class SrvListBean implements Parcelable {
            @JSONField(name = "srv_addr")
            private String srv_addr;
            @JSONField(name = "srv_port")
            private int srv_port;

            /**
             * fastjson uses this public no-argument constructor to create the bean before filling
             * it through the setters.
             */
            public SrvListBean() {
            }

            protected SrvListBean(Parcel in) {
                srv_addr = in.readString();
                srv_port = in.readInt();
            }

            /**
             * Android looks up this static CREATOR field to rebuild instances, and arrays of them,
             * from a Parcel.
             */
            public static final Creator<SrvListBean> CREATOR = new Creator<SrvListBean>() {
                @Override
                public SrvListBean createFromParcel(Parcel in) {
                    return new SrvListBean(in);
                }

                @Override
                public SrvListBean[] newArray(int size) {
                    return new SrvListBean[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(srv_addr);
                dest.writeInt(srv_port);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public String getSrv_addr() {
                return srv_addr;
            }

            public void setSrv_addr(String srv_addr) {
                this.srv_addr = srv_addr;
            }

            public int getSrv_port() {
                return srv_port;
            }

            public void setSrv_port(int srv_port) {
                this.srv_port = srv_port;
            }
        }
    }
}
