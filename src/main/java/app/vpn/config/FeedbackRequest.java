/*
 * Carries a user's feedback message with their id and email, plus the device's Android id and the
 * app's code path, both filled in at construction.
 */
package app.vpn.config;

import com.valtavo.master.iranvpn.utils.proguard.IMembers;

import app.vpn.network.AppHelper;

/**
 * Feedback sent by the user.
 */
public class FeedbackRequest implements IMembers {
    public long userId;
    public String email;
    public String message;
    public String aid;
    public String token;
    public String pkg;

    /**
     * AppHelper.appContext must be set before construction, since pkg is read from it; token stays
     * null until a caller sets it.
     */
    public FeedbackRequest(long userId, String email, String message) {
        this.userId = userId;
        this.email = email;
        this.message = message;
        this.aid = AppHelper.getAndroidId();
        pkg = AppHelper.appContext.getPackageCodePath();
    }
}
