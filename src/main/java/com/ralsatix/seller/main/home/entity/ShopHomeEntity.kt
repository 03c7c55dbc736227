package com.ralsatix.seller.main.home.entity

import java.io.Serializable

/**
 * 首页数据
 */
class ShopHomeEntity {

    class RateBean {

        /** 一项统计：名称、数值、单位（空单位按价格显示） */
        class StatisticBean : Serializable {
            var name: String = ""
            var num: String = ""
            var unit: String = ""
        }
    }
}
