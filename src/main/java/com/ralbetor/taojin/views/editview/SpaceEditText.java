/*
 * Regroups the field's text into blocks of four characters separated by single spaces after every
 * change, and tries to keep the cursor at the matching place. The work happens in a TextWatcher's
 * onTextChanged, which rebuilds the whole string and calls setText. The isUpdating flag makes the
 * watcher skip the callback that this setText triggers.
 */
package com.ralbetor.taojin.views.editview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class SpaceEditText extends AppCompatEditText {
    /**
     * Set before setText so that the nested onTextChanged clears it and returns, which stops the
     * reformat from running on its own output.
     */
    private boolean isUpdating = false;
    private String formattedText = "";

    /**
     * Instantiates a new Space edit text.
     *
     * @param context the context
     */
    public SpaceEditText(Context context) {
        super(context);
        setupTextWatcher();
    }

    /**
     * Instantiates a new Space edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    /**
     * Instantiates a new Space edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public SpaceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                isUpdating = true;
                formattedText = "";
                // Spaces are removed first, and the loop only adds a space after a block when more
                // characters follow, so there is never a trailing space: "123456789" becomes "1234
                // 5678 9", and exactly 8 characters become "1234 5678".
                String digits = s.toString().replace(" ", "");
                int i;
                for (i = 0; i + 4 < digits.length(); i += 4) {
                    formattedText += digits.substring(i, i + 4) + " ";
                }

                formattedText += digits.substring(i, digits.length());
                // The cursor position is read before setText, because setText moves the cursor.
                int index = getSelectionStart();
                setText(formattedText);

                try {
                    // An insertion that leaves the cursor on a multiple of 5 lands where a
                    // separator now sits, so the cursor moves one step right. For example, typing
                    // the fifth digit gives "12345" with the cursor at 5; this becomes "1234 5",
                    // and the cursor goes to 6.
                    if (index % 5 == 0 && before == 0) {
                        if (index + 1 > formattedText.length())
                            setSelection(formattedText.length());
                        else
                            setSelection(index + 1);
                    } else if (before == 1 && index < formattedText.length()) {
                        setSelection(index);
                    } else if (before == 0 && index < formattedText.length()) {
                        setSelection(index);
                    } else {
                        setSelection(formattedText.length());
                    }

                } catch (Exception ignored) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}
