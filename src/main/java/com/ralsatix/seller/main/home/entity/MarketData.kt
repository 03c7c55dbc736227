/*
 * One response holds the categories and the current page; total_page stays 0 until filled.
 */
package com.ralsatix.seller.main.home.entity

/**
 * 市场选货：供货分类和一页商品（v6/supplier/goods/list）
 */
class MarketData {
    var category_list: List<CategoryData> = ArrayList()
    var dataList: List<MarketGoodsData> = ArrayList()
    var total_page: Int = 0
}
