/*
 * Per-server measurement of IP, ping time and usage. It is built directly, built empty for the
 * setters to fill, or built from a ServerInfo through parse.
 */
package app.vpn.model;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import app.vpn.config.ServerInfo;

public class ServerStatus implements IMembers {
    
    public String serverIp;
    public float pingTime;
    public int usage;

    public ServerStatus() {

    }

    /**
     * The usages argument is stored in the usage field.
     */
    public ServerStatus(String serverIp, float pingTime, int usages) {
        this.serverIp = serverIp;
        this.pingTime = pingTime;
        this.usage = usages;
    }

    /**
     * Maps ServerInfo.ip, pingTime and load onto serverIp, pingTime and usage; a null info gives
     * null instead of an exception, so callers must check the result.
     */
    public static ServerStatus parse(ServerInfo info) {
        if (null != info) {
            return new ServerStatus(info.ip, info.pingTime, info.load);
        } else {
            return null;
        }
    }

    public float getPingTime() {
        return pingTime;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getUsage() {
        return usage;
    }

    public void setPingTime(float pingTime) {
        this.pingTime = pingTime;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

}
