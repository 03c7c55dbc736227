/*
 * Collects a new elder's fields one setter at a time; every field is a string and starts null
 * until set. Being Serializable, a partly filled instance can be put in an Intent or Bundle extra.
 */
package com.ralsatix.seller.personnel.entity;

import java.io.Serializable;

/**
 * A new elder being filled in before it is added.
 */
public class OlderEntity implements Serializable {
    private String name;
    private String identity_card;
    private String bed_no;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity_card() {
        return identity_card;
    }

    public void setIdentity_card(String identity_card) {
        this.identity_card = identity_card;
    }

    public String getBed_no() {
        return bed_no;
    }

    public void setBed_no(String bed_no) {
        this.bed_no = bed_no;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
