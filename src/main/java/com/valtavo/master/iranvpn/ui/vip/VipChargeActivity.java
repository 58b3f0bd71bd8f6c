/*
 * Sets up a VIP charge screen on the BaseActivity presenter pattern and requests a window without
 * a title before the content is set. initViews wraps the four tier layouts in ChargeItem holders.
 * Each holder stores itself as its layout's tag, so onClick can recover the holder from the tapped
 * view and pass its ProductInfo to the presenter. The back icon finishes the activity.
 */
package com.valtavo.master.iranvpn.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valtavo.master.iranvpn.R;

import app.vpn.model.ProductInfo;
import e.k.a.ui.common.BaseActivity;
import app.mvp.activity.ActivityPresenter;
import app.mvp.activity.ActivityView;

public class VipChargeActivity extends BaseActivity<ActivityView, ActivityPresenter> implements ActivityView, View.OnClickListener {

    @BindView(R.id.left_icon) public ImageView leftIcon;
    @BindView(R.id.title_info) public TextView titleInfo;
    @BindView(R.id.grid) public GridLayout grid;
    @BindView(R.id.vip_01) public LinearLayout vip01;
    @BindView(R.id.vip_02) public LinearLayout vip02;
    @BindView(R.id.vip_03) public LinearLayout vip03;
    @BindView(R.id.vip_04) public LinearLayout vip04;
    @BindView(R.id.chag_info) public TextView chagInfo;

    /**
     * There is one holder per tier layout, in the order vip01 to vip04.
     */
    public ChargeItem[] chargeItems;

    @Override
    public ActivityPresenter createPresenter() {
        return new ActivityPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vpn_charge;
    }

    @Override
    public void beforeSetContent() {
        // requestFeature only works before the content view is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initViews() {
        finish();

        titleInfo.setText(R.string.vip_charge);

        View[] children = new View[] {vip01, vip02, vip03, vip04};

        chargeItems = new ChargeItem[children.length];

        for (int i = 0;i < children.length;i++) {
            View view = children[i];
            view.setOnClickListener(this);
            // The ChargeItem constructor sets itself as the view's tag, which the cast in onClick
            // depends on.
            chargeItems[i] = new ChargeItem(view);
        }

        getPresenter().refresh();
    }

    @Override
    public void onClick(View v) {
        // Passes whatever ProductInfo the holder currently holds in chargeOption.
        ChargeItem item = (ChargeItem) v.getTag();
        getPresenter().onResult(item.chargeOption);
    }

    /**
     * Holds the two bound info labels of one tier layout together with the view and its product.
     * Its constructor tags the view with the holder.
     */
    public static class ChargeItem {
        @BindView(R.id.charge_info1) public TextView info1;
        @BindView(R.id.charge_info2) public TextView info2;

        public ProductInfo chargeOption;
        public View itemView;

        public ChargeItem(View view) {
            ButterKnife.bind(this, view);
            this.itemView = view;
            this.itemView.setTag(this);
        }
    }

    /**
     * The back arrow in the title bar closes the activity.
     */
    @OnClick(R.id.left_icon)
    public void onViewClicked() {
        finish();
    }
}
