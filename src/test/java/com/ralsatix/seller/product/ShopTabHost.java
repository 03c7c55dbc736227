package com.ralsatix.seller.product;

import com.alvonix.net.base.imp.BaseMvpActivityImp;
import com.alvonix.net.base.mvp.BaseModel;
import com.ralsatix.seller.main.product.ProductFragment;

/** Hosts the shop tab the way MainActivity's tab host adds it: a ProductFragment in a BaseActivity. */
public class ShopTabHost extends BaseMvpActivityImp {
    ProductFragment tab;

    @Override
    protected void setView() {
        tab = new ProductFragment();
        // commitNow attaches the fragment before setView returns, so the tab's views exist once
        // this runs, unlike commit, which only schedules it.
        getSupportFragmentManager().beginTransaction().add(com.alvonix.net.R.id.layout_content, tab).commitNow();
    }

    @Override
    public int setContentView() {
        return 0;
    }

    @Override
    public void onSuccess(BaseModel<?> model, String url) {
    }
}
