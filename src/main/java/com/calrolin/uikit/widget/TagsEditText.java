/*
 * A text field in which the watcher turns each new line into a space and getTags reads the
 * finished words back. setTags writes tags with a trailing space and puts the cursor at the end,
 * so typing continues after them.
 */
package com.calrolin.uikit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field of tags: words ended by a space or a new line are tags, the word still being typed
 * is not. A new line is shown as a space.
 */
public class TagsEditText extends AppCompatEditText {

    public TagsEditText(Context context) {
        this(context, null);
    }

    public TagsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first new line is replaced here, but changing s inside afterTextChanged
                // calls the watcher again, so pasted text with several new lines has each one
                // replaced in turn.
                int index = TextUtils.indexOf(s, '\n');
                if (index >= 0) {
                    s.replace(index, index + 1, " ");
                }
            }
        });
    }

    public void setTags(String... tags) {
        // The trailing space marks the last tag as finished so getTags counts it; an empty array
        // gives empty text.
        setText(tags.length == 0 ? "" : TextUtils.join(" ", tags) + " ");
        Editable text = getText();
        setSelection(text == null ? 0 : text.length());
    }

    /**
     * The finished words in order, each once.
     */
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return tags;
        }
        String value = text.toString();
        String[] words = value.trim().split("\\s+");
        // A trailing whitespace character means the last word is finished. "a b c" gives count 2,
        // so [a, b]. "a b a " gives count 3 and, after duplicates are dropped, [a, b]. For "",
        // trim gives [""] and count 0.
        boolean lastDone = !value.isEmpty() && Character.isWhitespace(value.charAt(value.length() - 1));
        int count = lastDone ? words.length : words.length - 1;
        for (int i = 0; i < count; i++) {
            // The empty check covers whitespace-only text: "   " trims to [""] with lastDone true,
            // and that empty word is skipped.
            if (!words[i].isEmpty() && !tags.contains(words[i])) {
                tags.add(words[i]);
            }
        }
        return tags;
    }
}
