/*
 * Wraps a connect control as a compound view: it inflates its layout into itself and binds the
 * child views, then shows each connection state by switching the visibility of an icon, a spinner
 * and a label. showConnected builds on showDisconnected and only adds the icon's selected state.
 * showConnecting and showDisconnecting build on showProgress and then set the label text. Click
 * listeners go to the inner frame rather than to this outer view.
 */
package com.valtavo.master.iranvpn.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valtavo.master.iranvpn.R;

public class ConnectButton extends FrameLayout {

    @BindView(R.id.tv_connect) public TextView tvConnect;
    @BindView(R.id.iv_connect) public ImageView ivConnect;
    @BindView(R.id.connect_btn) public FrameLayout connectBtn;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;
    @BindView(R.id.progress_bar_reverse) public ProgressBar progressBarReverse;

    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ConnectButton(Context context) {
        super(context);
        setupView(context);
    }

    /**
     * Passing this as the inflate root attaches the layout's children directly to this
     * FrameLayout. The binding has to run before any show method, because those methods use the
     * bound fields.
     */
    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.connect_btn_layout, this);
        ButterKnife.bind(this, view);
    }

    /**
     * showDisconnected already hides the spinner and label, so the icon's selected flag is the
     * only thing that differs from the disconnected look.
     */
    public void showConnected() {
        showDisconnected();
        ivConnect.setSelected(true);
    }

    public void showConnecting() {
        showProgress();
        tvConnect.setText(R.string.state_connecting);
    }

    public void showDisconnected() {
        progressBar.setVisibility(GONE);
        tvConnect.setVisibility(GONE);
        ivConnect.setVisibility(VISIBLE);
        ivConnect.setSelected(false);
    }

    public void showDisconnecting() {
        showProgress();
        tvConnect.setText(R.string.state_disconnecting);
    }

    /**
     * The label is made visible but its text is left alone; showConnecting and showDisconnecting
     * set the text after calling this.
     */
    public void showProgress() {
        ivConnect.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
        tvConnect.setVisibility(VISIBLE);
    }

    /**
     * Taps land on the inner frame, so registering on it is what lets a listener passed to this
     * view actually receive them.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        connectBtn.setOnClickListener(listener);
    }
}
