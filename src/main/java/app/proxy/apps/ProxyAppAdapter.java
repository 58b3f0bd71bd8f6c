package app.proxy.apps;

import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.master.iranvpn.R;

import e.c.a.c.a.b_2;
import e.c.a.c.a.c_2;

import java.util.List;

public class ProxyAppAdapter extends b_2 {
    public PackageManager packageManager;

    public ProxyAppAdapter(int layoutId, List apps) {
        super(layoutId, apps);
    }

    /**
     * Binds one row. The icon is loaded on every bind through packageManager, so that field must
     * be set before the list is shown.
     */
    @Override
    public void a(c_2 h, Object item) {
        ProxyAppInfo data = (ProxyAppInfo) item;
        ImageView app_icon = (ImageView) h.c(R.id.iv_app_icon);
        CheckBox switch_proxy = (CheckBox) h.c(R.id.switch_proxy);

        ((TextView)h.c(R.id.tv_app_name)).setText(data.label);
        app_icon.setImageDrawable(data.packageInfo.applicationInfo.loadIcon(packageManager));
        // The checkbox only mirrors data.selected here. Nothing in this method writes a change
        // back.
        switch_proxy.setChecked(data.selected);
    }
}
