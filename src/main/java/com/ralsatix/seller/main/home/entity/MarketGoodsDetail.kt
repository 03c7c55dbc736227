/*
 * Holds img_url and content as raw text; nothing here splits or parses them.
 */
package com.ralsatix.seller.main.home.entity

/**
 * 供货商品详情；img_url以逗号分隔，content为[{type,value}]的JSON文字
 */
class MarketGoodsDetail {
    var img_url: String = ""
    var name: String = ""
    var origin_price: String = ""
    var content: String = ""
}
