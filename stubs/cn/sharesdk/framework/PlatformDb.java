// Stand-in for ShareSDK's PlatformDb: the stored third-party account, always empty here (no sign-in succeeds).
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() { return null; }
    public String getUserGender() { return null; }
    public String getUserIcon() { return null; }
    public String getUserId() { return null; }
    public String getUserName() { return null; }
    public String get(String key) { return null; }
}
