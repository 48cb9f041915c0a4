/* Stand-in for JPush's JPushMessage (result of a tag/alias operation): the app only logs it. */
package cn.jpush.android.api;

public class JPushMessage {
    public int errorCode;
    public String alias;

    @Override
    public String toString() {
        return "JPushMessage{errorCode=" + errorCode + ", alias=" + alias + "}";
    }
}
