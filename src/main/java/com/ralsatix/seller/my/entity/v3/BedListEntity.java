package com.ralsatix.seller.my.entity.v3;

import java.util.List;

/**
 * A payment item of the shop (bed fee and the like): what a payer buys, with its stock and whether
 * it is on offer (status 1) or off (0).
 */
public class BedListEntity {
    public int id;
    public String name;
    public List<String> image_url;
    public String description;
    /**
     * The price stays a string as sent. stock and status read 0 when absent.
     */
    public String price;
    public int stock;
    public int status;
}
