package com.ralsatix.seller.main.message

/**
 * v2/message/messagePage: the unread counts of the goods (stock), binding application and order notices.
 */
class MessagePageEntity {
    var goods = NumBean()
    var apply = NumBean()
    var order = NumBean()

    class NumBean {
        // This reads 0 when the key is absent, which keeps the badge hidden.
        var num = 0
    }
}
