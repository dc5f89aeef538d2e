/*
 * Turns a string into a spannable whose characters are all painted with one horizontal linear
 * gradient that spans the measured width of the whole text.
 */
package com.live.wallpaper.glitter.wallpaper.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class GradientTextHelper {

    /**
     * The span covers index 0 to the text length. colors and positions go straight to
     * LinearGradient, so they must be the same length when positions is non-null; a null positions
     * array spaces the colors evenly.
     */
    public static CharSequence createGradientText(String text, int[] colors, float[] positions, int unused) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint paint) {
                // The width is measured with the paint in use at each draw. Math.max(1, ...) keeps
                // the end point off the start point, for example when the text is empty.
                paint.setShader(new LinearGradient(0, 0, Math.max(1, paint.measureText(text)), 0, colors, positions, Shader.TileMode.CLAMP));
            }
        }, 0, text.length(), 0);
        return span;
    }
}
