/*
 * Pairs a user id with the ids of messages to mark as read; the list is stored as passed.
 */
package app.vpn.config;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import java.util.List;

public class ReadMessagesRequest implements IMembers {
    public long userId;
    public List<Integer> msgIds;

    public ReadMessagesRequest(long userId, List<Integer> msgIds) {
        this.userId = userId;
        this.msgIds = msgIds;
    }
}
