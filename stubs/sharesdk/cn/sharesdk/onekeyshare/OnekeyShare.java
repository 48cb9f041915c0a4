/*
 * Stand-in for ShareSDK's OnekeyShare (share panel; the share service can't be reached here). Plain:
 * show() with a platform set shares to it at once; otherwise it opens a panel (a dialog; one per
 * OnekeyShare, a later show() replaces it) listing 微信, 微信朋友圈, QQ and the customer logos. Each
 * row has the id android:id/text1. A share goes through the customize callback and completes
 * ("分享成功"); a customer logo runs its click listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final String[][] PLATFORMS = {{"Wechat", "微信"}, {"WechatMoments", "微信朋友圈"}, {"QQ", "QQ"}};

    private final Platform.ShareParams params = new Platform.ShareParams();
    private final List<Object[]> logos = new ArrayList<>();
    private String platform;
    private ShareContentCustomizeCallback callback;
    private Dialog panel;

    public void setPlatform(String platform) { this.platform = platform; }
    public void disableSSOWhenAuthorize() {}
    public void setTitle(String title) { params.title = title; }
    public void setTitleUrl(String titleUrl) { params.titleUrl = titleUrl; }
    public void setText(String text) { params.text = text; }
    public void setUrl(String url) { params.url = url; }
    public void setSite(String site) { params.site = site; }
    public void setSiteUrl(String siteUrl) { params.siteUrl = siteUrl; }
    public void setImageData(Bitmap imageData) { params.imageData = imageData; }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        logos.add(new Object[]{logo, label, listener});
    }

    public void show(Context context) {
        if (platform != null) {
            share(context, platform);
            return;
        }
        if (panel != null) panel.dismiss();
        Dialog dialog = new Dialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String[] p : PLATFORMS) {
            row(list, p[1], null).setOnClickListener(v -> { dialog.dismiss(); share(context, p[0]); });
        }
        for (Object[] logo : logos) {
            View.OnClickListener listener = (View.OnClickListener) logo[2];
            row(list, (String) logo[1], (Bitmap) logo[0]).setOnClickListener(v -> { dialog.dismiss(); listener.onClick(v); });
        }
        dialog.setContentView(list);
        dialog.show();
        panel = dialog;
    }

    private static TextView row(LinearLayout list, String label, Bitmap icon) {
        TextView row = new TextView(list.getContext());
        int pad = (int) (12 * list.getResources().getDisplayMetrics().density);
        row.setId(android.R.id.text1);
        row.setPadding(pad * 2, pad, pad * 2, pad);
        row.setText(label);
        if (icon != null) {
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(list.getResources(), icon), null, null, null);
        }
        list.addView(row);
        return row;
    }

    private void share(Context context, String name) {
        Platform target = ShareSDK.getPlatform(name);
        if (callback != null) callback.onShare(target, params);
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
