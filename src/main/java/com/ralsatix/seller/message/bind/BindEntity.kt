package com.ralsatix.seller.message.bind

/**
 * 绑定通知: one binding notice of v2/message/list (type 1); elder_applies is the application, null when gone.
 */
class BindEntity {
    var created_at: String? = null
    var title: String? = null
    var elder_applies: ElderAppliesBean? = null

    class ElderAppliesBean {
        /**
         * This reads 0 when the key is missing; the other fields then stay null.
         */
        var id = 0
        var elder_name: String? = null
        var name: String? = null
        var phone: String? = null
    }
}
