/* Stand-in for ShareSDK's PlatformDb: the signed-in user of a Platform (null ids before showUser). */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId, userName, userIcon;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
