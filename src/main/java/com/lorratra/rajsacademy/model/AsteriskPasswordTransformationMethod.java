/*
 * Masks a password by wrapping the text in a sequence that keeps its length but answers '*'
 * everywhere. Cursor positions and selection ranges still match the typed text.
 */
package com.lorratra.rajsacademy.model;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Password masking that shows a '*' for every character instead of the platform's dot.
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new PasswordCharSequence(source);
    }

    /**
     * Keeps the typed text's length but answers '*' for every position.
     */
    private class PasswordCharSequence implements CharSequence {
        private CharSequence source;

        public PasswordCharSequence(CharSequence source) {
            this.source = source;
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public int length() {
            return source.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Substrings are wrapped again, so any part of the text is masked too.
            return new PasswordCharSequence(source.subSequence(start, end));
        }

        @Override
        public String toString() {
            StringBuilder stars = new StringBuilder();
            // Builds one '*' per character: "abc" becomes "***", and empty text gives an empty
            // string.
            for (int i = 0; i < length(); i++) {
                stars.append('*');
            }
            return stars.toString();
        }
    }
}
