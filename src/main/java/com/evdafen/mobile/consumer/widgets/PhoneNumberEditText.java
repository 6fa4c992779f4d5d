/*
 * Formats typed text as a dashed phone number: three digits, a dash, three digits, a dash, then
 * the rest. Each constructor attaches a PhoneNumberTextWatcher. On every change it strips dashes,
 * reinserts them, cuts the result to 12 characters, rewrites the text and moves the cursor. It
 * then notifies the listener, if one is set, when the result is 12 characters long.
 */
package com.evdafen.mobile.consumer.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneNumberEditText extends EditText {

    private OnFullPhoneNumberFieldListener onFullPhoneNumberFieldListener;

    public PhoneNumberEditText(Context context) {
        super(context);
        addTextChangedListener(new PhoneNumberTextWatcher());
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new PhoneNumberTextWatcher());
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new PhoneNumberTextWatcher());
    }

    public void setOnFullPhoneNumberFieldListener(PhoneNumberEditText.OnFullPhoneNumberFieldListener onFullPhoneNumberFieldListener) {
        this.onFullPhoneNumberFieldListener = onFullPhoneNumberFieldListener;
    }

    public interface OnFullPhoneNumberFieldListener {
        void onFullPhoneNumberField();
    }

    public class PhoneNumberTextWatcher implements TextWatcher {

        private int currentCursorIndex;

        private boolean hasSetText = false;

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // setText below calls onTextChanged again synchronously. During that nested call the
            // flag is true, so formatting is skipped and the flag is reset to false for the next
            // user edit.
            if (!hasSetText) {// set the sequence only once to avoid infinite recursion
                hasSetText = true;
                //capture the cursor index so we can update its position later after the conversion of phone number
                currentCursorIndex = getSelectionStart();
                String convertedPhoneNumber = convertToDashPhoneNumberFormat(sequence);
                setText(convertedPhoneNumber);
                setSelection(findUpdatedCursorPosition(sequence.toString(), convertedPhoneNumber));
                if (onFullPhoneNumberFieldListener != null) {
                    // 12 is the full formatted length, 3 + 1 + 3 + 1 + 4.
                    if (convertedPhoneNumber.length() == 12) {
                        onFullPhoneNumberFieldListener.onFullPhoneNumberField();
                    }
                }
            }
            hasSetText = false;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        private String convertToDashPhoneNumberFormat(CharSequence sequence) {
            String sequenceStr = sequence.toString().replace("-", "");
            StringBuilder strBuilder = new StringBuilder(sequenceStr);
            int length = strBuilder.length();
            // Example: "1234567890" becomes "123-4567890" after the first insert and
            // "123-456-7890" after the second. "123456" gets only the first dash, giving
            // "123-456", because the second insert needs at least 7 digits.
            if (length >= 4) {
                strBuilder.insert(3, '-');
            }
            if (length >= 7) {
                strBuilder.insert(7, '-');
            }
            String convertedStr = strBuilder.toString();
            // Digits past ten are dropped: "12345678901" formats to "123-456-78901" and is cut to
            // "123-456-7890".
            if(convertedStr.length() > 12) {
                convertedStr = convertedStr.substring(0, 12);
            }
            return convertedStr;
        }

        private int findUpdatedCursorPosition(String originalSequence, String sequenceConverted) {
            int lengthAfter = sequenceConverted.length();
            int lengthDiff = lengthAfter - originalSequence.length();
            // The cursor moves by the length change only under four conditions. It must be past
            // position 0, the length must have changed, it must have been at the old text's end or
            // the old text must have had no dash, and the new text must have no dash at the
            // cursor. Example: typing "4" after "123" gives "1234" with cursor 4 and formatted
            // text "123-4". The difference is 1, so the cursor goes to 5.
            if (!isCursorRightAfterDash(sequenceConverted) &&
                    isCursorAtEndAndDashExists(lengthDiff, originalSequence)) {
                currentCursorIndex += lengthDiff;
            }
            return currentCursorIndex;
        }

        private boolean isCursorAtEndAndDashExists(int lengthDiff, String originalSequence) {
            return currentCursorIndex > 0 &&
                    lengthDiff != 0 &&
                    (currentCursorIndex == originalSequence.length() || !originalSequence.contains("-"));
        }

        private boolean isCursorRightAfterDash(String sequenceConverted) {
            return sequenceConverted.length() > currentCursorIndex &&
                    sequenceConverted.charAt(currentCursorIndex) == '-';
        }
    }
}
