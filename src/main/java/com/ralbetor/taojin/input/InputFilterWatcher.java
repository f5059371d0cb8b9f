/*
 * Removes pattern-matched characters from inputField's text and trims it, then enables a submit
 * view only when every listed field is non-blank. Only inputField is rewritten; the extra fields
 * are just checked for text. Nothing here attaches the watcher, so the caller must add it to
 * inputField.
 */
package com.ralbetor.taojin.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;


public class InputFilterWatcher implements TextWatcher {
    private EditText inputField = null;
    /**
     * Matches a single character in the range U+4E00 to U+9FA5, or a space; for example "ab 中c"
     * becomes "abc".
     */
    private String chinesePattern = "[\u4e00-\u9fa5 ]";
    private String filterPattern;
    private View submitButton;
    private ArrayList<EditText> inputFields;

    /**
     * Uses an empty pattern, which matches only between characters, so replaceAll removes nothing
     * and each edit is reduced to trimming.
     */
    public InputFilterWatcher(int mode, View submitButton, EditText inputField, EditText... inputFields) {
        this.inputField = inputField;
        this.filterPattern = "";
        this.submitButton = submitButton;
        this.inputFields = new ArrayList<>();
        this.inputFields.add(inputField);
        for (int i = 0; i < inputFields.length; i++) {
            this.inputFields.add(inputFields[i]);
        }
    }

    public InputFilterWatcher(View submitButton, EditText inputField, EditText... inputFields) {
        this.inputField = inputField;
        this.filterPattern = chinesePattern;
        this.submitButton = submitButton;
        this.inputFields = new ArrayList<>();
        this.inputFields.add(inputField);
        for (int i = 0; i < inputFields.length; i++) {
            this.inputFields.add(inputFields[i]);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    // Strips filtered characters, then enables the button only when every field has text.
    @Override
    public void afterTextChanged(Editable edt) {
        String input = edt.toString();
        String result = stripMatches(filterPattern, input);
        // Detached so that the replace below does not call afterTextChanged again for this field
        // and loop.
        inputField.removeTextChangedListener(this);
        edt.replace(0, edt.length(), result.trim());
        inputField.addTextChangedListener(this);
        boolean isSelected = true;
        for (EditText editText : inputFields) {
            // A field that is blank after trimming counts as empty, so a field of only spaces
            // keeps the button disabled.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                isSelected = false;
            }
        }
        submitButton.setEnabled(isSelected);
    }

    private String stripMatches(String regex, String orig) {
        return orig.replaceAll(regex, "");
    }
}
