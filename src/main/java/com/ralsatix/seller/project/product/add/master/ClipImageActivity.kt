/*
 * Lets the user crop a local image and returns the result to the caller. The file path comes in
 * the "path" extra. setView decodes a downsampled bitmap, turns it upright from its EXIF
 * orientation and shows it in the ClipImageLayout. If no bitmap can be made, the screen closes at
 * once. The title's right button clips the image, writes it as JPEG into cacheDir and returns its
 * path under "result_path" with result code 1.
 */
package com.ralsatix.seller.project.product.add.master

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.alvonix.net.base.imp.BaseMvpActivityImp
import com.alvonix.net.base.mvp.BaseModel
import com.telrenex.library.tool.RealPathUtils
import com.telrenex.library.weight.clip.ClipImageLayout
import com.ralsatix.seller.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

class ClipImageActivity : BaseMvpActivityImp() {

    private var path: String? = null

    override fun receiveData() {
        path = intent.getStringExtra("path")
    }

    override fun setView() {
        setWhiteTitle("裁剪图片","保存").setOnRightClickListener {
            generateUriAndReturn()
        }
        // The EXIF angle comes from the original file, because the decoded bitmap carries no
        // orientation. A rotated copy is only made when the angle is not zero.
        val degree = readBitmapDegree(path)
        val bitmap = createBitmap(path)
        if (null != bitmap) {
            if (degree == 0) {
                findViewById<ClipImageLayout>(R.id.cl_clip)!!.setImageBitmap(bitmap)
            } else {
                findViewById<ClipImageLayout>(R.id.cl_clip)!!.setImageBitmap(rotateBitmap(degree, bitmap))
            }
        } else {
            finish()
        }
    }

    private fun generateUriAndReturn() {
        // The timestamp in the name gives each crop its own file, so earlier crops are not
        // overwritten.
        val uri = Uri.fromFile(File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg"))
        if (uri != null) {
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(uri)
                if (outputStream != null) {
                    // JPEG quality 90 on a scale of 0 to 100.
                    findViewById<ClipImageLayout>(R.id.cl_clip)!!.clip()!!.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)

                }
            } catch (ignored: IOException) {
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            val intent = Intent()
            intent.putExtra("result_path", RealPathUtils.getUrl2Path(this, uri))
            // The caller must check for result code 1, not RESULT_OK (-1).
            setResult(1, intent)
            finish()
        }
    }

    /**
     * Uses two decoding passes. The first reads only the size, and the second decodes pixels
     * downsampled so the width lands near 1080.
     */
    private fun createBitmap(path: String?): Bitmap? {
        if (path == null) {
            return null
        }
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        var ret: Bitmap? = null
        var scale = 1
        val width = opts.outWidth
        if (width > 1080) {
            // Integer division. A width of 4000 gives 4000 / 1080 = 3, and BitmapFactory rounds
            // inSampleSize down to a power of two, so the width becomes 2000. A width of 1080 or
            // less, or a failed size read, keeps the scale at 1.
            scale = width / 1080
        }
        opts.inSampleSize = scale
        opts.inJustDecodeBounds = false
        opts.inPurgeable = true
        opts.inInputShareable = true
        opts.inDither = false
        opts.inPurgeable = true
        var fs: FileInputStream? = null
        try {
            fs = FileInputStream(path)
            if (fs != null) {
                // Returns null if decoding fails, and setView then closes the screen.
                ret = BitmapFactory.decodeFileDescriptor(fs.fd, null, opts)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                fs?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return ret
    }

    /**
     * Only 90, 180 and 270 degree rotations are mapped. Every other orientation, including
     * mirrored ones, and any read error give 0.
     */
    private fun readBitmapDegree(path: String?): Int {
        var degree = 0
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
                else -> {
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    private fun rotateBitmap(degree: Int, bitmap: Bitmap): Bitmap {
        val matrix = Matrix()
        // Bitmap.createBitmap sizes the result to fit the rotated bounds, so a 1080x720 bitmap
        // turned 90 degrees becomes 720x1080.
        matrix.postRotate(degree.toFloat())
        //围绕原地进行旋转
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        return newBitmap
    }

    /**
     * No network results are handled on this screen.
     */
    override fun onSuccess(model: BaseModel<*>, url: String) {
    }

    override fun setContentView(): Int = R.layout.activity_clip_image
}
