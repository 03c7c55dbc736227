package com.ralsatix.seller.main.service;

import java.io.Serializable;

/**
 * The unread-message count sent with the "myBroadCastAction" broadcast; num is a decimal string.
 */
public class MessageEntity2 implements Serializable {
    /**
     * Serializable, so it can travel as an Intent extra.
     */
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
