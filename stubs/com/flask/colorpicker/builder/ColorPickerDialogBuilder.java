// Stand-in for the colour picker library's dialog builder: a small grid of colour swatches built in
// code. Each swatch has its colour as an Integer tag and is clickable; a tap selects it.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.flask.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ColorPickerDialogBuilder {

    private static final float[] LIGHTNESS = {0.25f, 0.4f, 0.55f, 0.7f, 0.85f};

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private int density = 8;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private int selectedColor;
    private View selectedSwatch;
    private View preview;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** The wheel type; every type shows the same round swatches here. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** Swatches per row. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String positiveText, ColorPickerClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    /** Builds the dialog; the initial colour is the first swatch and starts selected. */
    public AlertDialog build() {
        int columns = Math.max(2, density);
        int gap = dp(2);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(8), dp(16), dp(8));

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(36)));

        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        View first = null;
        List<Integer> colors = palette(columns);
        for (int n = 0; n < colors.size(); n++) {
            if (n % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                grid.addView(row);
            }
            int color = colors.get(n);
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setClickable(true);
            swatch.setOnClickListener(this::select);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(28), 1f);
            params.setMargins(gap, gap, gap, gap);
            row.addView(swatch, params);
            paint(swatch, false);
            if (first == null) {
                first = swatch;
            }
        }
        // Fill the last row so its swatches keep the same width as the others.
        while (row != null && row.getChildCount() < columns) {
            row.addView(new View(context), new LinearLayout.LayoutParams(0, dp(28), 1f));
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        root.addView(scroll);

        selectedSwatch = null;
        select(first);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(root);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    // allColors here is a one-element array holding just the selected colour; the
                    // library passes the picker's full list of colours instead.
                    positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    private void select(View swatch) {
        if (selectedSwatch != null) {
            paint(selectedSwatch, false);
        }
        selectedSwatch = swatch;
        selectedColor = (Integer) swatch.getTag();
        paint(swatch, true);
        preview.setBackgroundColor(selectedColor);
    }

    /** Fills the swatch with its colour; the selected one gets a thick border in a contrasting shade. */
    private void paint(View swatch, boolean selected) {
        int color = (Integer) swatch.getTag();
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        int border = luminance(color) > 0.5f ? Color.BLACK : Color.WHITE;
        shape.setStroke(selected ? dp(3) : dp(1), selected ? border : Color.GRAY);
        swatch.setBackground(shape);
        swatch.setSelected(selected);
    }

    /** Initial colour, a grey ramp from black to white, then one row of hues per lightness; no repeats. */
    private List<Integer> palette(int columns) {
        Set<Integer> colors = new LinkedHashSet<>();
        colors.add(initialColor);
        for (int n = 0; n < columns; n++) {
            int v = Math.round(255f * n / (columns - 1));
            colors.add(Color.rgb(v, v, v));
        }
        for (float lightness : LIGHTNESS) {
            for (int n = 0; n < columns; n++) {
                colors.add(hsl(360f * n / columns, 1f, lightness));
            }
        }
        return new ArrayList<>(colors);
    }

    /** Opaque colour from hue (degrees), saturation and lightness (0..1). */
    private static int hsl(float hue, float saturation, float lightness) {
        float chroma = (1f - Math.abs(2f * lightness - 1f)) * saturation;
        float h = hue / 60f;
        float x = chroma * (1f - Math.abs(h % 2f - 1f));
        float r = 0, g = 0, b = 0;
        if (h < 1) { r = chroma; g = x; }
        else if (h < 2) { r = x; g = chroma; }
        else if (h < 3) { g = chroma; b = x; }
        else if (h < 4) { g = x; b = chroma; }
        else if (h < 5) { r = x; b = chroma; }
        else { r = chroma; b = x; }
        float m = lightness - chroma / 2f;
        return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
    }

    private static float luminance(int color) {
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255f;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
