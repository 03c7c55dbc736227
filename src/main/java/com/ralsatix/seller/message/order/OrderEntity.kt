package com.ralsatix.seller.message.order

/**
 * 订单通知: one order notice of v2/message/list (type 3) with the order it tells of.
 */
class OrderEntity {
    var created_at: String? = null
    var title: String? = null
    /**
     * When absent, this defaults to an empty OrderBean. The elder and goods inside it may still be
     * null.
     */
    var order: OrderBean = OrderBean()

    class OrderBean {
        var id = 0
        var goods_num = 0
        var pay_price: String? = null
        var elder: ElderBean? = null
        var goods: List<GoodsBean>? = null

        class ElderBean {
            var name: String? = null
            var avatar: String? = null
            var bed_no: String? = null
        }

        class GoodsBean {
            var icon: String = ""
            var name: String? = null
        }
    }
}
