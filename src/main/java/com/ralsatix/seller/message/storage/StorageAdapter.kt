/*
 * Binds one StoreEntity to each list row, filling in the goods name, creation time, title and
 * goods icon.
 */
package com.ralsatix.seller.message.storage

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alvonix.library.kotlin.displayImage
import jiguang.chat.R

class StorageAdapter(layoutResId: Int, data: List<StoreEntity>) : BaseQuickAdapter<StoreEntity, BaseViewHolder>(layoutResId, data)
{

    override fun convert(helper: BaseViewHolder, item: StoreEntity)
    {
        // This id resolves through jiguang.chat.R, while the other views use the app's own R
        // class.
        helper.setText(R.id.name, item.goods.name)
        // The creation time goes into the view with id amount.
        helper.setText(com.ralsatix.seller.R.id.amount, item.created_at)
        helper.setText(com.ralsatix.seller.R.id.title, item.title)
        helper.getView<ImageView>(com.ralsatix.seller.R.id.icon).displayImage(item.goods.icon)

    }
}
