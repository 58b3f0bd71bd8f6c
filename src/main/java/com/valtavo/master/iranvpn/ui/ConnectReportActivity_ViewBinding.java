/*
 * Binds the six report views of ConnectReportActivity by id when constructed, and clears them in
 * unbind. Each lookup is required and type-checked, so a missing or wrongly typed view throws at
 * binding time.
 */
package com.valtavo.master.iranvpn.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtavo.master.iranvpn.R;

public class ConnectReportActivity_ViewBinding implements Unbinder {
  public ConnectReportActivity target;

  public ConnectReportActivity_ViewBinding(ConnectReportActivity target, View source) {
    this.target = target;

    target.ivCountryFlag = Utils.findRequiredViewAsType(source, R.id.iv_country_flag, "field 'ivCountryFlag'", ImageView.class);
    target.tvCountryName = Utils.findRequiredViewAsType(source, R.id.tv_country_name, "field 'tvCountryName'", TextView.class);
    target.tvServerIp = Utils.findRequiredViewAsType(source, R.id.tv_server_ip, "field 'tvServerIp'", TextView.class);
    target.tvConnectTime = Utils.findRequiredViewAsType(source, R.id.tv_connect_time, "field 'tvConnectTime'", TextView.class);
    target.tvDataDownload = Utils.findRequiredViewAsType(source, R.id.tv_data_download, "field 'tvDataDownload'", TextView.class);
    target.tvDataUpload = Utils.findRequiredViewAsType(source, R.id.tv_data_upload, "field 'tvDataUpload'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectReportActivity target = this.target;
    // The target is nulled before the fields are cleared. This means a second unbind throws here
    // instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCountryFlag = null;
    target.tvCountryName = null;
    target.tvServerIp = null;
    target.tvConnectTime = null;
    target.tvDataDownload = null;
    target.tvDataUpload = null;
  }
}
