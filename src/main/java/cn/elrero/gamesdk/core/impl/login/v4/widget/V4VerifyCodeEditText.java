/*
 * Builds a horizontal row in code: a digit-only code field and a red "获取验证码" text button. Callers
 * get both children through the getters, to wire the send action and read the code.
 */
package cn.elrero.gamesdk.core.impl.login.v4.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS code row: the code field and the "get code" button.
 */
public class V4VerifyCodeEditText extends LinearLayout {
    private final EditText codeEditText;
    private final TextView sendButton;

    public V4VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        codeEditText = new EditText(context);
        codeEditText.setHint("请输入验证码");
        codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEditText.setSingleLine();
        // Width 0 with weight 1 lets the field take all the width the button leaves.
        addView(codeEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText("获取验证码");
        sendButton.setTextColor(Color.parseColor("#FD4747"));
        // Padding is in raw pixels, so its visible size varies with screen density.
        sendButton.setPadding(16, 0, 16, 0);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getCodeEditText() {
        return codeEditText;
    }

    public TextView getSendButton() {
        return sendButton;
    }
}
