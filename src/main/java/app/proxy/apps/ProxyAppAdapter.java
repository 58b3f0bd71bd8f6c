/*
 * Binds ProxyAppInfo rows for the per-app proxy list: each row shows the app label, its icon and a
 * checkbox that reflects selected. The checkbox state comes only from the model; this adapter
 * attaches no listener to it.
 */
package app.proxy.apps;

import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valtavo.master.iranvpn.R;

import java.util.List;

public class ProxyAppAdapter extends BaseQuickAdapter {
    /**
     * Assign this before rows are bound, because convert loads every icon through it.
     */
    public PackageManager packageManager;

    public ProxyAppAdapter(int layoutId, List apps) {
        super(layoutId, apps);
    }

    @Override
    public void convert(BaseViewHolder h, Object item) {
        ProxyAppInfo data = (ProxyAppInfo) item;
        ImageView app_icon = (ImageView) h.getView(R.id.iv_app_icon);
        CheckBox switch_proxy = (CheckBox) h.getView(R.id.switch_proxy);

        ((TextView)h.getView(R.id.tv_app_name)).setText(data.label);
        app_icon.setImageDrawable(data.packageInfo.applicationInfo.loadIcon(packageManager));
        switch_proxy.setChecked(data.selected);
    }
}
