/*
 * One supplier category for MarketData's category_list; both fields start empty.
 */
package com.ralsatix.seller.main.home.entity

/**
 * 供货分类
 */
class CategoryData {
    var id: String = ""
    var name: String = ""
}
