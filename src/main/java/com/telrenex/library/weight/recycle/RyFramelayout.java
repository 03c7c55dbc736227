/*
 * A pull-to-refresh frame that creates its own RyHeader in each constructor. It installs that
 * header both as the header view and as a UI handler, so the header follows the pull states. It
 * also keeps the PtrHandler it is given so callers can read it back.
 */
package com.telrenex.library.weight.recycle;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh frame with the app's RyHeader as its header.
 */
public class RyFramelayout extends PtrFrameLayout {
    private RyHeader mHeader;
    private PtrHandler mPtrHandler;

    public RyFramelayout(Context context) {
        super(context);
        // Each constructor installs the header, so mHeader is never null when the setter below
        // uses it.
        initViews();
    }

    public RyFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        mHeader = new RyHeader(getContext());
        setHeaderView(mHeader);
        // Registering the header as a UI handler lets it receive the pull and refresh state
        // changes, not just be displayed.
        addPtrUIHandler(mHeader);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // This passes straight to the header.
        mHeader.setLastUpdateTimeRelateObject(object);
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        // The handler is stored before being handed to the parent, so getPtrHandler returns the
        // same object.
        mPtrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    public PtrHandler getPtrHandler() {
        return mPtrHandler;
    }
}
