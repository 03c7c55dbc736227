/*
 * Message object for an event bus: opt carries one of the code constants, and each constructor
 * attaches either no payload, a string, or a PersonnelDetailModel.
 */
package com.ralsatix.seller.personnel.model;

public class MyEventBus {
    public static final int UPDATE_INFO_SUCCESS = 10000;
    public static final int JIE_CHU_BINGDING_SUCCESS = 10001;
    public static final int UPDATE_GUAN_XI = 10002;
    public static final int UPDATE_OPTINION = 10003;

    public int opt; // 作为消息说明
    public String content;
    /**
     * No constructor sets content2; callers assign it directly.
     */
    public String content2;

    public MyEventBus(int opt) {
        this.opt = opt;
    }

    public MyEventBus(int opt, String content) {
        this.opt = opt;
        this.content = content;
    }

    public MyEventBus(int opt, PersonnelDetailModel personnelDetailModel) {
        this.opt = opt;
        this.personnelDetailModel = personnelDetailModel;
    }

    public PersonnelDetailModel personnelDetailModel;

}
