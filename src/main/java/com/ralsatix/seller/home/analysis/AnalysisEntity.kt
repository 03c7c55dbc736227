/*
 * Both totals and each item's value are kept as server text, and all start empty.
 */
package com.ralsatix.seller.home.analysis

/**
 * 经营分析：订单总数、成交总额和六项指标（v2/home/analyze）
 */
class AnalysisEntity {
    var total_order: String = ""
    var total_turnover: String = ""
    var list: List<Item> = ArrayList()

    class Item {
        var name: String = ""
        var num: String = ""
    }
}
