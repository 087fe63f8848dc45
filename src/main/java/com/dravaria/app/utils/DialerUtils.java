/*
 * Sets up dial-pad keys. Each key view gets its index as a tag and the shared click listener. A
 * TextView key also gets two-line text, with the digit and the letters in separately sized spans.
 * The second overload does the same and then adds a long-click listener.
 */
package com.dravaria.app.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

public class DialerUtils {

    /**
     * Sets up one dial-pad key: the tag is the key index the listeners parse, and a TextView key
     * shows the digit over its letters at the two sizes (dp).
     */
    public static void setDialerTextButton(View root, int viewId, String digit, String letters, int tagIndex,
                                           View.OnClickListener clickListener, float digitTextSize, float letterTextSize) {
        // Returns null when viewId isn't inside root, so the next line throws; every id passed in
        // must exist in the layout.
        View key = root.findViewById(viewId);
        // Stored as a boxed Integer, which the listeners read back to know which key was pressed.
        key.setTag(tagIndex);
        key.setOnClickListener(clickListener);
        if (key instanceof TextView) {
            SpannableStringBuilder text = new SpannableStringBuilder(digit);
            // The true flag makes the size dp, so it scales with screen density; the cast drops
            // any fraction, e.g. 28.7 becomes 28.
            text.setSpan(new AbsoluteSizeSpan((int) digitTextSize, true), 0, digit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A key with an empty letters string stays on one line; letters must not be null.
            if (!letters.isEmpty()) {
                // start skips the newline appended next, so only the letters get the smaller size.
                // For digit "2" and letters "ABC", text becomes "2\nABC" and this span covers 2 to
                // 5.
                int start = text.length() + 1;
                text.append('\n').append(letters);
                text.setSpan(new AbsoluteSizeSpan((int) letterTextSize, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ((TextView) key).setText(text);
        }
    }

    public static void setDialerTextButton(View root, int viewId, String digit, String letters, int tagIndex,
                                           View.OnClickListener clickListener, float digitTextSize, float letterTextSize,
                                           View.OnLongClickListener longClickListener) {
        setDialerTextButton(root, viewId, digit, letters, tagIndex, clickListener, digitTextSize, letterTextSize);
        // Finds the same view again by id, so the key ends up with both listeners.
        root.findViewById(viewId).setOnLongClickListener(longClickListener);
    }
}
