/*
 * Shows up to six images in six fixed slots, loading each through an image loader and putting an
 * add placeholder drawable in the first empty slot. setImageLoader must be called before
 * setImageSrc. setImageSrc records the count, hides every slot, fills the slots through
 * setImageList and setAllImages, and recomputes addIndex. With the gray filter on, every slot is
 * tinted except the add slot and the selected one. A click on the add slot goes to the add
 * listener; a click on any other slot goes to the image listener and moves the selection.
 */
package com.telrenex.library.weight.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatix.seller.library.R;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class SixDiagramView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private Drawable mDefaultDrawable;
    private ImageLoaderInterface imageLoader;
    /**
     * setImageSrc and setAllImages use this bound, but setImageList compares against the literal
     * 6, so changing this field alone does not change that check.
     */
    private int maxSize = 6;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    /**
     * Slots in display order, index 0 to 5; addIndex, selectPosition and the loader positions all
     * index into this list.
     */
    private List<ImageView> imagerViews = new ArrayList<>();
    private boolean filter;   // 是否是灰色滤镜
    private int count;        // 图片数量

    /**
     * Slot index showing the add drawable, or -1 when all six slots hold images; it starts at 0,
     * so before any images are set a click on the first slot counts as an add click.
     */
    private int addIndex = 0;

    public SixDiagramView(Context context) {
        this(context, null);
    }

    public SixDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public SixDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {
        this.context = context;
        // The inflated layout must contain iv_1 to iv_6, since initView looks each one up and
        // calls a method on it straight away.
        addView(LayoutInflater.from(this.context).inflate(R.layout.layout_six_diagram_view, null), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Reads the FiveDiagramView styleable, so the same default_src attribute sets the add
        // drawable here, falling back to product_image_add.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.ralsatix.seller.library.R.styleable.FiveDiagramView);
        mDefaultDrawable = getResources().getDrawable(ta.getResourceId(com.ralsatix.seller.library.R.styleable.FiveDiagramView_default_src, R.drawable.product_image_add));
        ta.recycle();
        initView();
    }

    private void initView() {
        imageView6 = findViewById(R.id.iv_6);
        imageView6.setOnClickListener(this);
        imageView5 = findViewById(R.id.iv_5);
        imageView5.setOnClickListener(this);
        imageView4 = findViewById(R.id.iv_4);
        imageView4.setOnClickListener(this);
        imageView3 = findViewById(R.id.iv_3);
        imageView3.setOnClickListener(this);
        imageView2 = findViewById(R.id.iv_2);
        imageView2.setOnClickListener(this);
        imageView1 = findViewById(R.id.iv_1);
        imageView1.setOnClickListener(this);

        // Adding the slots in order 1 to 6 makes the list index equal to the position reported to
        // the listeners.
        imagerViews.add(imageView1);
        imagerViews.add(imageView2);
        imagerViews.add(imageView3);
        imagerViews.add(imageView4);
        imagerViews.add(imageView5);
        imagerViews.add(imageView6);
    }

    public boolean isFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;

        // Resets the selection to the first slot; when the filter is being turned on, this also
        // applies the gray tint at once.
        setSelectPosition(0);
    }

    /**
     * A null list throws at size(). For four entries, slots 1 to 4 show images, slot 5 shows the
     * add drawable and slot 6 stays hidden.
     */
    public void setImageSrc(List<?> strings) {
        this.count = strings.size();
        if (strings.size() <= maxSize) {
            initVisible();
            setImageList(strings);
            if (isFilter()) {
                // Applies the filter after setImageList, so it uses the recomputed addIndex.
                setColorFilter();
            }
        } else {
            try {
                throw new Exception("图片字符串长度大于 " + maxSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hiding every slot first means slots past the new count stay hidden, because setImageList
     * only turns visible the ones it fills.
     */
    private void initVisible() {
        imageView1.setVisibility(INVISIBLE);
        imageView2.setVisibility(INVISIBLE);
        imageView3.setVisibility(INVISIBLE);
        imageView4.setVisibility(INVISIBLE);
        imageView5.setVisibility(INVISIBLE);
        imageView6.setVisibility(INVISIBLE);
    }

    /**
     * Tints every slot first and only then clears the add slot and the selected slot, so those two
     * show untinted; clearing them first would be undone by the loop.
     */
    private void setColorFilter() {
        for (ImageView iv : imagerViews) {
            iv.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        if (addIndex != -1) {
            imagerViews.get(addIndex).clearColorFilter();
        }
        if (selectPosition != -1) {
            imagerViews.get(selectPosition).clearColorFilter();
        }
    }

    private SixDiagramView setImageList(List<?> imagesUrl) {
        // Throws when no loader was set, so setImageLoader has to be called before any images are
        // shown.
        if (imageLoader == null) {
            throw new NullPointerException("图片加载器不能为空");
        }

        // An empty list shows only the first slot, holding the add drawable with no tint.
        if (imagesUrl == null || count <= 0){
            imageView1.setVisibility(VISIBLE);
            imageView1.setImageDrawable(mDefaultDrawable);
            imageView1.clearColorFilter();
            imageView2.setVisibility(INVISIBLE);
            imageView3.setVisibility(INVISIBLE);
            imageView4.setVisibility(INVISIBLE);
            imageView5.setVisibility(INVISIBLE);
            imageView6.setVisibility(INVISIBLE);
        }else {
            setAllImages(imagesUrl);
        }
        // For example, count 4 gives addIndex 4, the fifth slot, and count 6 gives -1, meaning
        // there is no add slot.
        this.addIndex = count >= 6 ? -1 : count;
        return this;
    }

    /**
     * 设置所有图片
     */
    public void setAllImages(List<?> imagesUrl) {
        // Loops over the stored count, not the list size, so the list must hold at least count
        // entries and count must already be set by setImageSrc.
        for (int i = 0; i < count; i++) {
            imageLoader.displayImage(context, imagesUrl.get(i), imagerViews.get(i));
            imagerViews.get(i).setVisibility(VISIBLE);
            // Each pass puts the add drawable in the next slot and the following pass loads an
            // image over it, so only slot index count keeps it; count 3 leaves index 3 as the add
            // slot. Because count is below 6 here, i + 1 stays within 0 to 5.
            if (count < maxSize) {
                imagerViews.get(i + 1).setImageDrawable(mDefaultDrawable);
                imagerViews.get(i + 1).setBackground(null);
                if (isFilter()) {
                    imagerViews.get(i + 1).clearColorFilter();
                }
                imagerViews.get(i + 1).setVisibility(VISIBLE);
            }
        }
    }

    public void notifyimagesSetChanged(List<String> imagesUrl) {
        setImageSrc(imagesUrl);
    }

    public SixDiagramView setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    private onImageClickListener listener;
    private onImageAddClickListener listener2;

    public void setOnImageClickListener(onImageClickListener listener) {
        this.listener = listener;
    }

    public void setOnImageAddClickListener(onImageAddClickListener listener) {
        this.listener2 = listener;
    }

    @Override
    public void onClick(View v) {
        // Matches by id against the slot at addIndex and returns even without an add listener, so
        // the add slot never becomes the selection.
        if (addIndex != -1 && v.getId() == imagerViews.get(addIndex).getId()) {
            if (listener2 != null) {
                listener2.onImageAddClick(imagerViews.get(addIndex), addIndex);
            }
            return;
        }
        // The selection only moves when an image listener is set and the count is above zero.
        if (listener != null && count > 0) {
            if (v.getId() == R.id.iv_1) {
                listener.onImageClick(imageView1, 0);
                setSelectPosition(0);
            } else if (v.getId() == R.id.iv_2) {
                listener.onImageClick(imageView2, 1);
                setSelectPosition(1);
            } else if (v.getId() == R.id.iv_3) {
                listener.onImageClick(imageView3, 2);
                setSelectPosition(2);
            } else if (v.getId() == R.id.iv_4) {
                listener.onImageClick(imageView4, 3);
                setSelectPosition(3);
            } else if (v.getId() == R.id.iv_5) {
                listener.onImageClick(imageView5, 4);
                setSelectPosition(4);
            } else if (v.getId() == R.id.iv_6) {
                listener.onImageClick(imageView6, 5);
                setSelectPosition(5);
            }
        }
    }

    public interface onImageClickListener {
        void onImageClick(ImageView imageView, int position);
    }

    public interface onImageAddClickListener {
        void onImageAddClick(ImageView imageView, int position);
    }

    /**
     * -1 means nothing is selected, and setColorFilter skips clearing a slot in that case.
     */
    private int selectPosition = -1;

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * While the filter is on, the value must be -1 or 0 to 5, because setColorFilter indexes the
     * slot list with it.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        if (isFilter()) {
            setColorFilter();
        }
    }
}
