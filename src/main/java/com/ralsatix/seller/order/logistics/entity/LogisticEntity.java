package com.ralsatix.seller.order.logistics.entity;

import java.util.List;

/**
 * The courier status of one goods row and its tracking steps, newest first.
 */
public class LogisticEntity {
    private String deliveryStatusName;
    /**
     * Steps keep the order received; nothing here sorts them, and the list is null when the key is
     * absent.
     */
    private List<LogisticBean> list;

    public String getDeliveryStatusName() {
        return deliveryStatusName;
    }

    public List<LogisticBean> getList() {
        return list;
    }

    /**
     * One tracking step.
     */
    public static class LogisticBean {
        public String time;
        public String status;
    }
}
