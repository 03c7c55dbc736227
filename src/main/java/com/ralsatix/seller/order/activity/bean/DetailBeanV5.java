/*
 * Models one order as a tree that Gson builds in one pass. The top-level bean holds the address,
 * the whole-order cancel request, the shop and a list of goods rows. Each row holds its product,
 * its service feedback list and its own refund request. Java serialization needs every object
 * reachable from the root to be serializable, so each nested bean and BusinessBean implement
 * Serializable. A new field of a type that does not would make putting this bean in an Intent fail
 * when it is written. There are no setters, so a parsed instance is only read.
 */
package com.ralsatix.seller.order.activity.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One order's detail: address, amounts, goods rows with their services and refunds, and the
 * cancel request. Serializable, so the feedback screen gets it in its Intent.
 */
public class DetailBeanV5 implements Serializable {
    private int id;
    /**
     * A string field separate from the int id above; each comes from its own JSON key and neither
     * is derived from the other.
     */
    private String order_id;
    private String title;
    private String created_at;
    private int status;
    private String remark;
    private String origin_price;
    private String serve_price;
    /**
     * The one amount held as a float rather than a string; when the key is missing or null Gson
     * leaves it at 0.0, while the string amounts stay null.
     */
    private float deliver_fee;
    private String coupons_money;
    private String use_pension_money;
    private String pay_price;
    private AddressBean address;
    private RefundBean refund;
    /**
     * Stays null when the key is absent, so readers must check it before iterating the rows.
     */
    private List<OrderGoodsBean> order_goods;
    private BusinessBean business;

    public int getId() {
        return id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrigin_price() {
        return origin_price;
    }

    public String getServe_price() {
        return serve_price;
    }

    public float getDeliver_fee() {
        return deliver_fee;
    }

    public String getCoupons_money() {
        return coupons_money;
    }

    public String getUse_pension_money() {
        return use_pension_money;
    }

    public String getPay_price() {
        return pay_price;
    }

    public AddressBean getAddress() {
        return address;
    }

    public RefundBean getRefund() {
        return refund;
    }

    public List<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    /**
     * Who the order serves and who placed it.
     */
    public static class AddressBean implements Serializable {
        private String elder_name;
        private String bed_no;
        private String user_name;
        private String relation_name;
        private String phone;

        public String getElder_name() {
            return elder_name;
        }

        public String getBed_no() {
            return bed_no;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getRelation_name() {
            return relation_name;
        }

        public String getPhone() {
            return phone;
        }
    }

    /**
     * The customer's request to cancel the whole order.
     */
    public static class RefundBean implements Serializable {
        private String user_note;

        public String getUser_note() {
            return user_note;
        }
    }

    /**
     * One goods row of the order, with its service feedback and refund request.
     */
    public static class OrderGoodsBean implements Serializable {
        /**
         * The row's own id, kept apart from goods.getId(), which identifies the product.
         */
        private int id;
        private int goods_num;
        private int serviced_num;
        private GoodsBean goods;
        /**
         * Null when the key is absent; each entry is one feedback record.
         */
        private List<ServicesBean> services;
        /**
         * Null when the key is absent from the row's JSON.
         */
        private OrderRefundBean order_refund;

        public int getId() {
            return id;
        }

        public int getGoods_num() {
            return goods_num;
        }

        public int getServiced_num() {
            return serviced_num;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public List<ServicesBean> getServices() {
            return services;
        }

        public OrderRefundBean getOrder_refund() {
            return order_refund;
        }

        /**
         * The product; goods_type 1 is a virtual (service) product.
         */
        public static class GoodsBean implements Serializable {
            private int id;
            private String name;
            private String icon;
            private String origin_price;
            private int goods_type;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getOrigin_price() {
                return origin_price;
            }

            public int getGoods_type() {
                return goods_type;
            }
        }

        /**
         * One service feedback: its note, time (unix seconds) and photos ("a,b,c").
         */
        public static class ServicesBean implements Serializable {
            private String content;
            private String created_at;
            /**
             * One comma-joined string rather than a list, so a reader splits it on commas: "a,b,c"
             * gives three photo entries.
             */
            private String img_url;

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getImg_url() {
                return img_url;
            }
        }

        /**
         * The refund request on this row; refund_status 1 is waiting for the shop.
         */
        public static class OrderRefundBean implements Serializable {
            /**
             * The JSON key is "id" but the field is named idX; the annotation binds the key to the
             * field, so the Java name can change without breaking parsing.
             */
            @SerializedName("id")
            private int idX;
            /**
             * An int, so a missing key reads as 0, which is not the waiting value 1.
             */
            private int refund_status;
            private String user_note;
            private String back_money;

            public int getIdX() {
                return idX;
            }

            public int getRefund_status() {
                return refund_status;
            }

            public String getUser_note() {
                return user_note;
            }

            public String getBack_money() {
                return back_money;
            }
        }
    }
}
