package com.cymevik.gifmaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view that shows one emoji in the emoji list.
 */
public class EmojiTextView extends TextView {

    /**
     * For creating in code; layouts inflate through the two-argument constructor.
     */
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
