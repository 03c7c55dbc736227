package com.ralsatix.seller.personnel.entity;

/**
 * An elder of the shop with a given name, offered when the name is taken more than once.
 */
public class RepeatElderEntity {
    /**
     * id is an int here, but the elder id in ReturnOrderDetailModel is a String, so one must be
     * converted before they are compared.
     */
    private int id;
    private String avatar;
    private String name;
    private String bed_no;
    private int relative_num;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getBed_no() {
        return bed_no;
    }

    public int getRelative_num() {
        return relative_num;
    }
}
