/*
 * Wraps a ranking as a total count plus a list of RankBean entries. total is stored on its own and
 * is never computed from the list's size.
 */
package com.ralsatix.seller.main.promote;

import java.util.List;

public class RankListBean {

    public int total;
    public List<RankBean> list;

    public void setTotal(int total) {
        this.total = total;
    }

    public void setList(List<RankBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "RankListBean{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    public List<RankBean> getList() {
        return list;
    }


}
