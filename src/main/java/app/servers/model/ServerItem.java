/*
 * Top-level row of the expandable server list, holding ServerSubItem children. Its name, icon,
 * load, ping and id are copied from the first sub item given, and selected drives the row's radio
 * button. It reports level 0 and type ITEM_SERVER.
 */
package app.servers.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ServerItem extends AbstractExpandableItem<ServerSubItem> implements MultiItemEntity {
    public static final int ITEM_SERVER = 0;
    public String  name;
    public String iconUrl;
    public int load;
    public long pingTime;
    public int id;
    public boolean selected;

    public ServerItem(ServerSubItem first) {
        this.name = first.name;
        this.iconUrl = first.iconUrl;
        this.load = first.load;
        this.pingTime = first.pingTime;
        this.id = first.id;
    }

    @Override
    public int getItemType() {
        return ITEM_SERVER;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
