package com.live.wallpaper.glitter.wallpaper.util;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class GradientTextHelper {

    /** The text painted with a left-to-right LinearGradient of colors (positions may be null). */
    public static CharSequence createGradientText(String text, int[] colors, float[] positions, int unused) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new GradientSpan(text, colors, positions), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    static class GradientSpan extends CharacterStyle implements UpdateAppearance {
        final String text;
        final int[] colors;
        final float[] positions;

        GradientSpan(String text, int[] colors, float[] positions) {
            this.text = text;
            this.colors = colors;
            this.positions = positions;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setShader(new LinearGradient(0, 0, Math.max(1, paint.measureText(text)), 0, colors, positions, Shader.TileMode.CLAMP));
        }
    }
}
