/*
 * Holds, as final fields, everything one edit-word dialog needs when its button is pressed.
 * Nothing is read or computed until onClick, so the values passed on are the ones captured when
 * the dialog was built.
 */
package app.ir.adoos.thuluthin;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * The button of the edit-word dialog: hands the edited text, the two check boxes and the word's
 * former values to MainActivity.applySettings, in that method's order.
 */
public class WordDialogListener implements View.OnClickListener {
    /**
     * The activity whose applySettings does all the work; onClick changes no state of its own.
     */
    private final MainActivity activity;
    private final CheckBox colorChangeCheckBox;
    private final CheckBox shadowChangeCheckBox;
    private final EditText editText;
    private final AlertDialog dialog;
    private final double scale;
    /**
     * The word's values from before the dialog opened, captured at construction and never
     * refreshed, so a change to the word while the dialog is showing is not seen here.
     */
    private final int textColor;
    private final int strokeWidth;
    private final int strokeColor;
    private final int shadowRadius;
    private final int shadowColor;

    public WordDialogListener(MainActivity activity, CheckBox colorChangeCheckBox, CheckBox shadowChangeCheckBox,
                              EditText editText, AlertDialog dialog, double scale, int textColor,
                              int strokeWidth, int strokeColor, int shadowRadius, int shadowColor) {
        this.activity = activity;
        this.colorChangeCheckBox = colorChangeCheckBox;
        this.shadowChangeCheckBox = shadowChangeCheckBox;
        this.editText = editText;
        this.dialog = dialog;
        this.scale = scale;
        this.textColor = textColor;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.shadowRadius = shadowRadius;
        this.shadowColor = shadowColor;
    }

    @Override
    public void onClick(View view) {
        activity.applySettings(colorChangeCheckBox, shadowChangeCheckBox, editText, dialog, scale, textColor,
                strokeWidth, strokeColor, shadowRadius, shadowColor, view);
    }
}
