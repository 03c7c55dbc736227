/*
 * Groups the home screen's figures into nested beans. Each bean is created eagerly, so an unfilled
 * section reads as zeros, empty strings or "0.00" rather than null; only BannerBean's fields are
 * nullable. StatisticBean is Serializable so it can be put in an Intent or Bundle extra.
 */
package com.ralsatix.seller.main.home.entity

import java.io.Serializable

/**
 * 首页数据
 */
class ShopHomeEntity {
    var banner: List<BannerBean> = ArrayList()
    var org = OrgBean()
    var goods = GoodsBean()
    var order = OrderBean()
    var personnel = PersonnelBean()
    var trading = TradingBean()

    class BannerBean {
        var img: String? = null
        var url: String? = null
        var name: String? = null
    }

    /** 店铺：开店时间、头像、名称 */
    class OrgBean {
        var open_at: Long = 0
        var avatar: String = ""
        var name: String = ""
    }

    /** 出售中、已下架、推荐商品数 */
    class GoodsBean {
        var sale_goods = 0
        var shelves_goods = 0
        var recommended = 0
    }

    /** 待接单、服务中、待确认、退款订单数 */
    class OrderBean {
        var waiting = 0
        var service = 0
        var confirmed = 0
        var refund = 0
    }

    /** 老人、护工、入驻申请数 */
    class PersonnelBean {
        var elder = 0
        var care = 0
        var apply = 0
    }

    /** 商品访问、订单数、成交金额 */
    class TradingBean {
        var good_visit = 0
        var order_num = 0
        /**
         * A text default of "0.00" lets the amount display as money without any number formatting.
         */
        var order_price = "0.00"
    }

    /**
     * Has no fields of its own and only serves as a namespace for StatisticBean.
     */
    class RateBean {

        /** 一项统计：名称、数值、单位（空单位按价格显示） */
        class StatisticBean : Serializable {
            var name: String = ""
            var num: String = ""
            var unit: String = ""
        }
    }
}
