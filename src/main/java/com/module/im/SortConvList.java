/*
 * Orders conversations by last message date, newest first; equal dates compare as zero.
 */
package com.module.im;

import cn.jpush.im.android.api.model.Conversation;

import java.util.Comparator;

/**
 * 对会话列表进行排序的Comparator类
 */
public class SortConvList implements Comparator<Conversation> {

    @Override
    public int compare(Conversation o1, Conversation o2) {
        // For dates 200 and 100 this returns -1, placing the 200 conversation first.
        if (o1.getLastMsgDate() > o2.getLastMsgDate()) {
            return -1;
        } else if (o1.getLastMsgDate() < o2.getLastMsgDate()) {
            return 1;
        } else {
            return 0;
        }

    }
}
