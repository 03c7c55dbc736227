/*
 * Read-only holder of one parsed elder record: id and relative_num are ints that read 0 when their
 * keys are missing, while the four string fields stay null.
 */
package com.ralsatix.seller.personnel.model;

/**
 * One elder's details.
 */
public class PersonnelDetailModel {
    private int id;
    private String avatar;
    private String name;
    private String bed_no;
    private String identity_card;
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

    public String getIdentity_card() {
        return identity_card;
    }

    public int getRelative_num() {
        return relative_num;
    }
}
