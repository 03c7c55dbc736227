package com.ralsatix.seller.product.add.detail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alvonix.library.kotlin.toast
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.telrenex.library.tool.image.ImageUploadListener
import com.telrenex.library.tool.image.ImageUtils
import com.telrenex.library.weight.onclick.SingleClick
import com.telrenex.library.weight.other.AlertDialog
import com.ralsatix.seller.R
import com.ralsatix.seller.product.add.detail.content.AddTextActivity
import com.ralsatix.seller.product.add.detail.content.DetailEditEntity
import com.ralsatix.seller.product.add.detail.content.PreviewActivity
import com.ralsatix.seller.product.add.label.adapter.DetailItemAdapter
import kotlinx.android.synthetic.main.activity_product_detail_change.*
import java.io.File
import java.util.Collections

/**
 * Edits an ordered list of detail rows, each either text (type 0) or image (type 1). `selected`
 * and the adapter's selectPosition track the highlighted row together. New rows go in right after
 * it, and the move, edit and delete actions work on it. Saving returns the list as JSON.
 */
class ProductChangeDetailActivity : BaseMvpActivityImp(), View.OnClickListener {
    override fun setContentView(): Int {
        return R.layout.activity_product_detail_change
    }

    override fun receiveData() {
        // The list arrives as JSON under the "label_type" key and is parsed as it is. When the
        // extra is absent, data stays the empty list.
        val content = intent.getStringExtra("label_type")
        if (content != null) {
            var newContent = content
            val type = object : TypeToken<ArrayList<DetailEditEntity>>() {}.type
             var dataList = Gson().fromJson<ArrayList<DetailEditEntity>>(newContent, type)
            data = dataList
        }
    }

    override fun setView() {
        tv_add_text.setOnClickListener(this)
        tv_add_photo.setOnClickListener(this)
        tv_preview.setOnClickListener(this)
        tv_change.setOnClickListener(this)
        tv_up.setOnClickListener(this)
        tv_down.setOnClickListener(this)
        tv_delete2.setOnClickListener(this)
        tv_content2.layoutManager = LinearLayoutManager(mContext)
        adapter = DetailItemAdapter(mContext, this!!.data)
        tv_content2.adapter = adapter
        // Highlights row 0 to match the initial value of `selected`. With an empty list nothing is
        // highlighted until a row is added.
        adapter!!.selectPosition = 0
        // Row taps only move `selected` and swap the icon of the change button: the edit icon for
        // text rows, the change icon for image rows. Any other type keeps the previous icon.
        adapter!!.setOnRecyclerViewClickListener(object : DetailItemAdapter.OnRecyclerViewClickListener {
            override fun onClick(v: View, position: Int) {
                selected = position
                if (data[selected].type == 0) {
                    var drawable = resources.getDrawable(R.drawable.icon_edit);
                    tv_change.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                } else if (data[selected].type == 1) {
                    var drawable = resources.getDrawable(R.drawable.icon_change);
                    tv_change.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        })

        // The right-hand title button saves. Local image paths are uploaded and replaced by URLs,
        // then the list goes back as JSON.
        setWhiteTitle("添加描述", "保存")
            .setOnRightClickListener(View.OnClickListener {
            //先上传图片
            // The result is sent only once every pending upload has succeeded.
            var pending = 1
            // Once set, failed is never cleared. Later successes still swap in URLs, but they
            // never send the result, and the screen stays open.
            var failed = false
            fun sendResult() {
                var content = Gson().toJson(data)
                content.toString()
                var result = Intent()
                result.putExtra("content",content)
                // The caller receives the JSON under "content" with result code 1027, which is
                // distinct from the request codes below.
                setResult(1027,result);
                finish()
            }
            for ((index, it) in data.withIndex()) {
                if (it.type == 1) {
                    // Values containing "http" are kept as they are. Any other image value is
                    // treated as a local file path and uploaded.
                    if (!it.value.contains("http")) {
                        pending++
                        val mFile = File(it.value)
                        ImageUtils().uploadImage(mContext, mFile, 3, object : ImageUploadListener {
                            override fun onUploadSuccess(url: String) {
                                // index is captured per iteration, so each callback writes its URL
                                // back into its own row. The JSON then holds URLs instead of
                                // paths.
                                data.get(index).value = url
                                pending--
                                if (pending == 0 && !failed) sendResult()
                            }

                            override fun onUploadError(error: String) {
                                failed = true
                                toast(error)
                            }

                        })
                    }
                }
            }
            pending--
            if (pending == 0 && !failed) sendResult()
        })
    }

    override fun onSuccess(model: BaseModel<*>, url: String) {

    }

    /**
     * Index of the highlighted row, kept equal to adapter.selectPosition by every handler that
     * changes it. It stays 0 on an empty list, so handlers that index data check size first.
     */
    var selected = 0
    var data: ArrayList<DetailEditEntity> = ArrayList()
    var adapter: DetailItemAdapter? = null

    /**
     * These request codes are passed to startActivityForResult and PictureSelector, and
     * onActivityResult dispatches on them.
     */
    val ADD_TEXT = 1024
    val CHANGE_TEXT = 1023
    val PIC_OK = 1025
    val PIC_CHANGE = 1026
    @SingleClick
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_add_text -> {
                val intent = Intent(mContext, AddTextActivity::class.java)
                startActivityForResult(intent, ADD_TEXT)
            }
            R.id.tv_add_photo -> {
                gallery()
            }
            R.id.tv_preview -> {
                intent = Intent(this, PreviewActivity::class.java)
                var bundle = Bundle()
                // The preview screen gets the current list, including any not-yet-uploaded local
                // paths, as one Serializable extra.
                bundle.putSerializable("详情数据", data)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.tv_change -> {
                if(data.size<=0)
                    return
                // Text rows open the text editor prefilled with the current value, using
                // CHANGE_TEXT. Image rows open a single-image picker, using PIC_CHANGE.
                if (data[selected].type == 0) {
                    tv_change.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_edit, 0, 0);
                    var intent = Intent(mContext, AddTextActivity::class.java)
                    intent.putExtra("text", data[selected].value ?: "")
                    startActivityForResult(intent, CHANGE_TEXT)
                } else if (data[selected].type == 1) {
                    tv_change.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_change, 0, 0);
                    photoChange()
                }
            }
            R.id.tv_up -> {
                if(data.size<=0)
                    return
                // The top row cannot move up.
                if (selected ==0) {
                    return
                }
                // The selection follows the moved row. Example: with selected 2, rows 1 and 2 swap
                // and selected becomes 1.
                Collections.swap(data, selected, selected - 1)
                adapter!!.selectPosition = selected-1
                selected--;
                adapter!!.notifyDataSetChanged()
            }
            R.id.tv_down -> {
                if(data.size<=0)
                    return
                // The bottom row cannot move down.
                if (selected == data.size-1) {
                    return
                }
                Collections.swap(data, selected, selected + 1)
                adapter!!.selectPosition = selected+1
                selected++;
                adapter!!.notifyDataSetChanged()

            }
            R.id.tv_delete2 -> {
                if(data.size<=0)
                    return
                // The row is removed only from the confirm button's listener. Cancel just closes
                // the dialog.
                val builder = AlertDialog(this)

                builder.setTitle("删除描述") //设置标题
                builder.setMessage("确定要删除该段描述么？") //设置内容
                builder.setYesOnclickListener("确定") {
                    builder.dismiss()
                    //删除数据，然后给与默认选中值，然后更换当前选中值，重新刷新页面
                    data.removeAt(selected)
                    adapter!!.notifyDataSetChanged()
                    // If the last row was removed, selected now equals size and is stepped back by
                    // one. For example, with size 3 and selected 2, after removal the size is 2
                    // and selected becomes 1. Deleting the only row leaves selected at 0.
                    if (selected == data.size && selected > 0) {
                        selected--
                        adapter!!.selectPosition = selected
                        adapter!!.notifyDataSetChanged()
                    }
                }
                builder.setNoOnclickListener("取消") { builder.dismiss() }
                builder.show()
            }
            R.id.iv_back -> finish()
            else -> {
            }
        }
    }



    /**
     * Allows up to 9 images. Each one later becomes its own image row through mHandler.
     */
    private fun gallery() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .isCamera(false)
            .imageSpanCount(5)// 每行显示个数 int
            .compress(true)// 是否压缩 true or false
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(120, 120)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PIC_OK)
    }

    /**
     * Allows exactly one image. It replaces the selected row in onActivityResult.
     */
    private fun photoChange() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .isCamera(false)
            .imageSpanCount(5)// 每行显示个数 int
            .compress(true)// 是否压缩 true or false
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .glideOverride(120, 120)// int glide加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(PIC_CHANGE)
    }

    /**
     * Receives one message per picked image and uploads that image. On success it inserts an image
     * row carrying the picture's width and height.
     */
    private var mHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            // This is the LocalMedia put under "media" by the PIC_OK branch below.
            var medias = msg.data.getParcelable<LocalMedia>("media")
            var item = DetailEditEntity()
            item.type = 1
            val mFile = File(medias!!.path)
            ImageUtils().uploadImage(mContext, mFile, 3, object : ImageUploadListener {
                override fun onUploadSuccess(url: String) {
                    item.value = url
                    item.img_height = medias.height
                    item.img_width = medias.width
                    // When the selection is on the last row or the list is empty, the row is
                    // appended and selected is not advanced. Otherwise the row goes in after the
                    // selection. Example: with size 3 and selected 0, it is inserted at 1 and
                    // selected becomes 1.
                    if (selected == data.size - 1 || data.size == 0) {
                        data!!.add(item)
                    } else {
                        // The adapter's highlight is moved along with the selection.
                        data!!.add(++selected, item)
                        adapter!!.selectPosition = selected
                    }
                    adapter!!.notifyDataSetChanged();
                }

                override fun onUploadError(error: String) {
                    toast(error)
                }

            })
        }
    }

    /**
     * The parameter named data shadows the list field, so the list is reached as this.data here
     * and as the qualified form inside listeners.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PIC_OK) {
            var selectLists = PictureSelector.obtainMultipleResult(data)
            // An empty or null selection adds nothing.
            if (selectLists != null && selectLists.size > 0) {
                val size = selectLists.size
                for (i in 0 until size) {
                    val media = selectLists[i]
                    val message = mHandler.obtainMessage()
                    val bundle = message.data
                    bundle.putParcelable("media", media)
                    // Each image is handed to mHandler as a separate message delayed 300 ms, so
                    // every upload starts from the handler instead of inside this method.
                    mHandler.sendMessageDelayed(message, (300).toLong())
                }
            }
        } else if (requestCode == ADD_TEXT) {
            // Without a returned Intent the list is unchanged.
            if (data != null) {
                var extra = data.getStringExtra("result_text")
                val item = DetailEditEntity()
                item.type = 0
                item.value = extra
                // This uses the same placement rule as image rows. Appending at the end leaves the
                // highlight where it was, and inserting mid-list moves it onto the new row.
                if (selected == this.data.size - 1 || this.data.size == 0) {
                    this.data.add(item)
                } else {
                    this.data.add(++selected, item)
                    adapter!!.selectPosition = selected
                }
                adapter!!.notifyDataSetChanged()
            }
        } else if (requestCode == CHANGE_TEXT) {
            if (data != null) {
                var extra = data.getStringExtra("result_text")
                val item = DetailEditEntity()
                item.type = 0
                item.value = extra
                // The whole entity at `selected` is replaced by a new text item, not just its
                // value.
                this.data[selected] = item
                adapter!!.notifyDataSetChanged()
            }

        } else if (requestCode == PIC_CHANGE) {
            var selectLists = PictureSelector.obtainMultipleResult(data)
            if (selectLists != null && selectLists.size > 0) {;
                // Only the first picked image is used.
                var medias = selectLists[0];
                val mFile = File(medias.path)
                ImageUtils().uploadImage(mContext, mFile, 3, object : ImageUploadListener {
                    override fun onUploadSuccess(url: String) {
                        var item = DetailEditEntity()
                        item.value = url;
                        item.img_height = selectLists[0].height
                        item.img_width = selectLists[0].width
                        item.type = 1
                        // The row at `selected` is replaced when the upload succeeds.
                        this@ProductChangeDetailActivity.data[selected] = item;
                        adapter!!.notifyDataSetChanged();
                    }

                    override fun onUploadError(error: String) {
                        toast(error)
                    }

                })

            }
        }
    }

}
