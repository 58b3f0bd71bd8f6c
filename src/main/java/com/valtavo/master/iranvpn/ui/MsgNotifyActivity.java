/*
 * Shows a pushed message in a centered, full-width window: the text, an optional image and an OK
 * button. initViews reads the message fields from intent extras. onClick acts on actionType, then
 * posts a read receipt for messageId and finishes without waiting for the reply. The back key just
 * closes the screen.
 */
package com.valtavo.master.iranvpn.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.valtavo.master.iranvpn.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.vpn.config.ReadMessagesRequest;
import app.vpn.config.ActionResponse;
import app.vpn.network.AppHelper;
import e.k.a.ui.common.BaseActivity;

import java.util.Arrays;

public class MsgNotifyActivity extends BaseActivity implements View.OnClickListener{

    public String message;
    /**
     * -1 when the extra is absent, and still sent in the read receipt.
     */
    public int messageId;
    public Picasso picasso;

    public String imageUrl;
    public String actionUrl;
    /**
     * 1 opens actionUrl with an ACTION_VIEW intent, and 2 opens it through AppHelper.openMarket.
     * Any other value, including -1 when the extra is missing, only marks the message read.
     */
    public int actionType;

    @BindView(R.id.imageView)
    public ImageView imageView;

    @BindView(R.id.info_txt)
    public TextView infoTxt;

    @BindView(R.id.btn_ok)
    public Button btnOk;

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_notify;
    }

    @Override
    public void initViews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Zero decor padding with a MATCH_PARENT width lets the window span the screen width,
        // while the height fits the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置弹出窗口的宽高
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ButterKnife.bind(this);
        Intent intent = getIntent();
        picasso = Picasso.get();

        if (intent != null) {
            String title = intent.getStringExtra("title");
            message = intent.getStringExtra("info");
            imageUrl = intent.getStringExtra("imgUrl");
            actionUrl = intent.getStringExtra("url");
            actionType = intent.getIntExtra("type", -1);
            messageId = intent.getIntExtra("id", -1);
        }
        btnOk.setOnClickListener(this);
        // With no info extra, the text is set to null, which leaves the TextView empty.
        infoTxt.setText(message);

        // The image loads only for a non-empty URL; otherwise imageView keeps its layout content.
        if (!TextUtils.isEmpty(imageUrl)) {
            picasso.load(imageUrl).into(imageView, null);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionType == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (actionType == 2) {
            AppHelper.openMarket(this, actionUrl);
        }
        // The request carries 0L and a list holding only this message's id. It is fire-and-forget:
        // errors are only printed, and finish() runs without waiting.
        ReadMessagesRequest request = new ReadMessagesRequest(0L, Arrays.asList(messageId));
        AppHelper.postEncoded("http://api-server.example:8858/api/msgread", request, ActionResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action-> {
                }, error->{
                    error.printStackTrace();
                });
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, so no read receipt is sent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
