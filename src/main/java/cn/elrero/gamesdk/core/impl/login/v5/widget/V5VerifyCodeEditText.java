package cn.elrero.gamesdk.core.impl.login.v5.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.elrero.gamesdk.core.impl.login.v4.widget.V4VerifyCodeEditText;

/**
 * The v5 SMS code row; it is the v4 one.
 */
public class V5VerifyCodeEditText extends V4VerifyCodeEditText {
    public V5VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
