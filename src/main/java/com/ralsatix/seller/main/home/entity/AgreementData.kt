package com.ralsatix.seller.main.home.entity

/**
 * v6/business/agreement/isAgree: 0 until the shop has agreed to the platform rules.
 */
class AgreementData {
    /**
     * The value is also 0 when the key is missing from the reply.
     */
    var is_agreed = 0
}
