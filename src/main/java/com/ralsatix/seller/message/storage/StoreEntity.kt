package com.ralsatix.seller.message.storage

/**
 * 库存通知: one stock notice of v2/message/list (type 4) with the goods it tells of.
 */
class StoreEntity {
    var created_at: String? = null
    var title: String? = null
    /**
     * The non-null default means a missing goods gives a null name rather than a null goods.
     */
    var goods: GoodsBean = GoodsBean()

    class GoodsBean {
        var name: String? = null
        var icon: String = ""
    }
}
