/* Stand-in for Bugly's UpgradeInfo: the latest version as the backend stand-in describes it (see Beta). */
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public int versionCode;
    public String versionName;
    public long fileSize;
    public String newFeature;
    /** 1 recommended, 2 forced. */
    public int upgradeType;
    public String apkUrl;
}
