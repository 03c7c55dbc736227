/*
 * One row of MarketData.dataList; cost_money stays text and is never parsed.
 */
package com.ralsatix.seller.main.home.entity

/**
 * 供货商品：图标、名称、供货价
 */
class MarketGoodsData {
    var id: String = ""
    var icon: String = ""
    var name: String = ""
    var cost_money: String = ""
}
