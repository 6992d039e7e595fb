/*
 * Makes a span of text open a mail composer addressed to the contact_email string. When no app
 * handles mailto, it shows the address in a toast instead.
 */
package com.lantetia.suijishu.pay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lantetia.suijishu.R;

/**
 * “点击这里”：打开邮件应用，写信给我们的联系邮箱
 */
public class ShuoMClickableSpan extends ClickableSpan {
    private final Context context;

    public ShuoMClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        String address = context.getString(R.string.contact_email);
        try {
            // ACTION_SENDTO with a mailto URI matches only mail apps; with none installed,
            // startActivity throws and the catch below runs.
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(address);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 保留 PayDialog 设置的红色，不使用链接颜色
        ds.setUnderlineText(false);
    }
}
