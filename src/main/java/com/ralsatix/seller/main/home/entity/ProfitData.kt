/*
 * The three amounts stay server text; nothing here computes them.
 */
package com.ralsatix.seller.main.home.entity

/**
 * 上架利润：最大利润、用户返利占比和返利金额
 */
class ProfitData {
    var max_profit_money: String = ""
    var now_pension_money_rate: String = ""
    var pension_money: String = ""
}
