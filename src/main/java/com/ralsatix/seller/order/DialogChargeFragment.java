/*
 * Dialog that tells the merchant how much coupon shortfall must be paid first. show stores the
 * amount, and the text is set in whichever runs later: show itself or initViews when the view is
 * created. Because super.show commits asynchronously, initViews usually runs afterwards and sets
 * the text there. Charge opens ChargeActivity with the amount as the "wait_recharge" extra and
 * closes the dialog; cancel just closes it.
 */
package com.ralsatix.seller.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatix.seller.R;
import com.ralsatix.seller.main.my.ChargeActivity;

import java.util.Objects;

/**
 * 订单实付款不足以支付供应商成本时，提示商家充值差额
 */

public class DialogChargeFragment extends DialogFragment implements View.OnClickListener {
    private TextView tvTips;
    /**
     * Null until show is called; the same string goes into both the tip and the ChargeActivity
     * extra.
     */
    private String wait_recharge;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the container are not applied to the
        // top view.
        View inflate = inflater.inflate(R.layout.dialog_to_charge, null, false);
        initViews(inflate);
        return inflate;
    }

    public void show(String wait_recharge, FragmentManager manager) {
        super.show(manager, "charge");
        this.wait_recharge = wait_recharge;
        // 视图可能尚未创建，创建后在 initViews 中设置
        if (tvTips != null) {
            tvTips.setText(buildTips());
        }
    }

    /**
     * Example: with wait_recharge "12.50", the text ends "¥12.50元".
     */
    private String buildTips() {
        return "由于此笔订单用户的实付款金额不能支付给供应商成本原因可能为发放的优惠券力度大于您此笔订单的利润，" +
                "您需要先支付优惠券的差额¥" + wait_recharge + "元";
    }

    private void initViews(View inflate) {
        tvTips = inflate.findViewById(R.id.tv_tips);
        // Skips the text while no amount is known, so the tip never reads "¥null".
        if (wait_recharge != null) {
            tvTips.setText(buildTips());
        }
        TextView cancel = inflate.findViewById(R.id.tv_cancel);
        TextView charge = inflate.findViewById(R.id.tv_charge);
        cancel.setOnClickListener(this);
        charge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_charge:
                Intent intent = new Intent(getActivity(), ChargeActivity.class);
                intent.putExtra("wait_recharge", wait_recharge);
                // Throws if the fragment is no longer attached to an activity when charge is
                // tapped.
                Objects.requireNonNull(getActivity()).startActivity(intent);
                this.dismiss();
                break;
        }
    }
}
