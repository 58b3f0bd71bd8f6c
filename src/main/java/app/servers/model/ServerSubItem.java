/*
 * Second-level row of the server list, built from a ServerInfo. Values are read once in the
 * constructor, so later changes to that ServerInfo's ping or load do not appear until a new item
 * is built. It reports level 1 and type ITEM_SUB_SERVER.
 */
package app.servers.model;

import app.vpn.config.ServerInfo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ServerSubItem extends AbstractExpandableItem implements MultiItemEntity {
    public static final int ITEM_SUB_SERVER = 1;
    public String  name;
    public String iconUrl;
    public int load;
    public long pingTime;
    public int id;

    public ServerSubItem(ServerInfo server) {
        this.name = server.getName();
        this.iconUrl = server.getIcon();
        this.load = server.getLoad();
        this.pingTime = server.pingTime;
        this.id = server.id;
    }

    @Override
    public int getItemType() {
        return ITEM_SUB_SERVER;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
