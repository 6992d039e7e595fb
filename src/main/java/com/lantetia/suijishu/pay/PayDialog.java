/*
 * Builds a full-width dialog that offers the one-time unlock. It fills the title and description
 * from the current MyApplication.price and the type given at construction. The layout is inflated
 * and wired only when show runs, so the text reflects the price at that moment. The description
 * gets a red notice and a red clickable "点击这里" span. The confirm button calls the Confirm callback
 * and then dismisses; the close icon only dismisses.
 */
package com.lantetia.suijishu.pay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantetia.suijishu.R;
import com.lantetia.suijishu.app.MyApplication;

public class PayDialog extends Dialog implements View.OnClickListener {
    /**
     * Selects the description: 1 for the roll-call name limit, 2 for the prize limit, 3 for adding
     * more lists. The constructor always overwrites this default.
     */
    private int type = 1;

    public PayDialog(Context context, int type, Confirm confirm) {
        super(context);
        this.confirm = confirm;
        this.context = context;
        this.type = type;
    }

    private Confirm confirm;
    private View view;
    private Context context;

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // A new view is inflated on every show, replacing the previous one and its listeners.
        view = LayoutInflater.from(context).inflate(R.layout.pay_dialog, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        TextView title = view.findViewById(R.id.title);
        title.setText("仅需" + MyApplication.price + "元即可解锁全部功能");
        TextView desc = view.findViewById(R.id.desc);
        if (type == 1) {
            desc.setText("随机点名名单人数最多为8个，超过8个则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，APP 所有功能免费使用且不受限制。\n" +
                    "\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");
        } else if (type == 2) {
            desc.setText("随机抽奖最多可以添加5个奖项，超过5个则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，APP 所有功能免费使用且不受限制。\n" +
                    "\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");
        } else if (type == 3) {
            // Type 3 also replaces the title set above.
            title.setText("仅需" + MyApplication.price + "元即可解锁更多名单");
            desc.setText("随机点名默认包含2个名单，添加名单则需要付费，只需一次性支付 " + MyApplication.price + " 元即可成为特权用户，最多可添加至10个名单。\n" +
                    "\n" +
                    "本应用无广告，仅解锁收费。若您在支付或使用的过程中遇到任何问题，可以点击这里联系我们获得帮助，感谢您的理解和支持！");

        }

        // The spans rely on "本应用", "收费" and "点击这里" appearing in the text, which each of the three
        // type texts provides.
        SpannableString spannableString = new SpannableString(desc.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                Color.RED);
        // The red range runs from the last "本应用" to three chars past the start of the last "收费".
        // It covers "本应用无广告，仅解锁收费。", including the full stop.
        spannableString.setSpan(redSpan, desc.getText().toString().lastIndexOf("本应用"), desc.getText().toString().lastIndexOf("收费") + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redSpan1 = new ForegroundColorSpan(
                Color.RED);
        ShuoMClickableSpan shuoMClickableSpan = new ShuoMClickableSpan(context);
        int start = desc.getText().toString().indexOf("点击这里");
        // "点击这里" is four chars, so end falls just after it.
        int end = desc.getText().toString().indexOf("点击这里") + 4;
        spannableString.setSpan(redSpan1, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(shuoMClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(spannableString);
        // LinkMovementMethod lets the clickable span receive taps; without it the span would only
        // be colored.
        desc.setMovementMethod(LinkMovementMethod.getInstance());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Full width lets the dialog fill the screen horizontally.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setContentView(view);
        // The transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public interface Confirm {
        void confirm();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_ok) {
            // The callback runs before dismiss, so it starts while the dialog is still shown.
            confirm.confirm();
            dismiss();
        }
    }

    /**
     * Replaces the callback given to the constructor; the next tap on the confirm button uses the
     * new one.
     */
    public void setConfirm(Confirm confirm) {
        this.confirm = confirm;
    }
}
