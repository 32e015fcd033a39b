/*
 * Adds a TextView extension that measures text off the main pass with the view's current metrics
 * params, then applies the precomputed result to that view.
 */
package com.garverel.quechoisir.quelcosmetic.Tools

import android.widget.TextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat

fun TextView.setPrecomputedText(text: CharSequence) {
    PrecomputedTextCompat.create(
        text,
        TextViewCompat.getTextMetricsParams(this)
    ).let { precomputedText ->
        TextViewCompat.setPrecomputedText(
            this,
            precomputedText
        )
    }
}
