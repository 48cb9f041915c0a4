/* Stand-in for OnekeyShare's ShareContentCustomizeCallback: may change what goes to a platform just before sharing. */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
