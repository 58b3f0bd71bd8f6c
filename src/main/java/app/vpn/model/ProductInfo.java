package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

public class ProductInfo implements IMembers {

    public int id;

    public String name;
    public int product;
    /**
     * price is a float, so a decimal amount such as 0.1 may not be stored exactly.
     */
    public float price;
    public String shortCode;
    public int type;
    public int give;
    public String msg;
    public String symbol;
    public String pay_pid;
    public String unit;
}
