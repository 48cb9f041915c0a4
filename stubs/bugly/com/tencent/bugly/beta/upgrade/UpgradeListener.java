/* Stand-in for Bugly's UpgradeListener: told the result of Beta.checkAppUpgrade (info null: no newer version). */
package com.tencent.bugly.beta.upgrade;

import com.tencent.bugly.beta.UpgradeInfo;

public interface UpgradeListener {
    void onUpgrade(int ret, UpgradeInfo info, boolean isManual, boolean isSilence);
}
