/*
 * Binds the image, message text and OK button of MsgNotifyActivity by id, each one required and
 * type-checked, and nulls them in unbind. unbind clears the target reference first, so a second
 * call throws IllegalStateException instead of touching the fields again.
 */
package com.valtavo.master.iranvpn.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class MsgNotifyActivity_ViewBinding implements Unbinder {
  public MsgNotifyActivity target;

  public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.infoTxt = Utils.findRequiredViewAsType(source, R.id.info_txt, "field 'infoTxt'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btnOk'", Button.class);
  }

  @Override
  public void unbind() {
    MsgNotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.infoTxt = null;
    target.btnOk = null;
  }
}
