package com.ralsatix.seller.main.message

/**
 * v2/tool/elder: the invite-elder page to share (title, description, icon and link).
 */
class OlderShareEntity {
    var title: String = ""
    /**
     * The strings default to empty, so an absent key never reaches the share as null.
     */
    var applis_num: String = ""
    var icon: String = ""
    var url: String = ""
}
