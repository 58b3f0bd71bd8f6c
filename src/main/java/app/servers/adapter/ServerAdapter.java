/*
 * Renders the server list with two view types, ServerItem rows and ServerSubItem rows, each mapped
 * to its own layout in layoutTypes. getDefItemViewType reads each item's type, and
 * onCreateDefViewHolder inflates the matching layout. convert fills in data only for ServerItem
 * rows. It sets the flag image through Picasso with a default placeholder, the name, the radio
 * state, the load percentage and the ping, colouring load and ping by threshold.
 */
package app.servers.adapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.servers.model.ServerItem;
import app.servers.model.ServerSubItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.valtavo.master.iranvpn.R;

import java.util.List;

public class ServerAdapter extends BaseQuickAdapter {

    public SparseIntArray layoutTypes;

    public ServerAdapter(List<MultiItemEntity> data, boolean isMultiItemEntity) {
        // Layout id 0 goes to the base class because layouts are picked per view type in
        // onCreateDefViewHolder.
        super(0, data);
        if (layoutTypes == null) {
            layoutTypes = new SparseIntArray();
        }
        layoutTypes.put(ServerItem.ITEM_SERVER, R.layout.server_item);
        layoutTypes.put(ServerSubItem.ITEM_SUB_SERVER, R.layout.server_sub_item);
    }
    @Override
    public void convert(BaseViewHolder h, Object data) {
        MultiItemEntity multiItem = (MultiItemEntity) data;
        if (multiItem.getItemType() == ServerItem.ITEM_SERVER) {
            ServerItem item = (ServerItem)multiItem;

            ImageView regionFlag = (ImageView) h.getView(R.id.item_regionFlag);
            TextView country_name = (TextView) h.getView(R.id.item_country_name);
            TextView server_load = (TextView) h.getView(R.id.item_server_load);
            TextView ping_time = (TextView) h.getView(R.id.item_ping_time);
            RadioButton radioButton = (RadioButton) h.getView(R.id.item_radio_button);
            radioButton.setChecked(item.selected);
            RequestCreator request = Picasso.get().load(item.iconUrl);
            request.placeholder(R.drawable.ic_default_server);
            request.into(regionFlag,null);
            country_name.setText(item.name);
            int load = item.load;
            server_load.setText(load + "%");

            // Load bands are: up to 30 best, 31 to 60 good, above 60 bad. For example, load 45
            // shows "45%" in color_good.
            int load_color = load <= 30 ? R.color.color_best :
                    load <= 60 ? R.color.color_good : R.color.color_bad;
            server_load.setTextColor(mContext.getResources().getColor(load_color));

            // A ping of -1 shows blank text and leaves the text colour unchanged.
            if (item.pingTime == -1L) {
                ping_time.setText("");
            } else {
                ping_time.setText(item.pingTime + "");
                long ping = item.pingTime;
                int ping_color = R.color.color_good;
                // Ping bands are: up to 200 best, 201 to 400 good, above 400 bad. For example, a
                // ping of 250 stays color_good.
                if (ping <= 200)
                    ping_color = R.color.color_best;
                else if (ping > 400)
                    ping_color = R.color.color_bad;
                ping_time.setTextColor(mContext.getResources().getColor(ping_color));
            }

        }
    }

    @Override
    public int getDefItemViewType(int position) {
        Object item = mData.get(position);
        if ((item instanceof MultiItemEntity)) {
            return ((MultiItemEntity) item).getItemType();
        }
        // Items that are not a MultiItemEntity get a type with no entry in layoutTypes.
        return -255;
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // The second argument is what get returns for a view type not registered in the
        // constructor.
        int layoutResId = layoutTypes.get(viewType, -404);
        return createBaseViewHolder(parent, layoutResId);
    }
}
