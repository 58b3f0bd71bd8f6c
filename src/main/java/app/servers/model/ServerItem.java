package app.servers.model;

public class ServerItem extends e.c.a.c.a.e.a_2<ServerSubItem> implements e.c.a.c.a.e.b_2 {
    public static final int ITEM_SERVER = 0;
    public String  name;
    public String iconUrl;
    public int load;
    public long pingTime;
    public int id;
    public boolean selected;

    /**
     * A group row copied from its first sub-item. selected starts false.
     */
    public ServerItem(ServerSubItem first) {
        this.name = first.name;
        this.iconUrl = first.iconUrl;
        this.load = first.load;
        this.pingTime = first.pingTime;
        this.id = first.id;
    }

    @Override
    public int a() {
        return ITEM_SERVER;
    }
}
