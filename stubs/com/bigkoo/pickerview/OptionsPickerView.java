/*
 * Stand-in for the pickerview library (com.bigkoo.pickerview), which no registry serves: a dialog
 * of linked wheels (the options of the second wheel follow the first), each followed by its label;
 * submit returns the chosen indexes and closes it.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Shows Android NumberPicker wheels in a plain Dialog, whereas the library draws its own wheel
 * views in a panel at the bottom of the screen.
 */
public class OptionsPickerView {

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List options2;
    private List options3;

    private OptionsPickerView(final Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The bar has only a submit button, while the library's bar also has a cancel button, so
        // here a choice is skipped only when the Dialog is cancelled some other way.
        TextView submit = new TextView(context);
        submit.setText(builder.submitText);
        submit.setPadding(24, 24, 24, 24);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                builder.listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
            }
        });
        bar.addView(submit);
        content.addView(bar);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            row.addView(wheels[i]);
            TextView label = new TextView(context);
            label.setText(builder.labels[i]);
            row.addView(label);
        }
        content.addView(row);
        dialog.setContentView(content);
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showLinked();
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showLinked();
            }
        });
    }

    /**
     * The options of the first wheel; those of the second for each option of the first; those of
     * the third for each pair of the first two (null for two wheels).
     */
    public void setPicker(List options1, List options2, List options3) {
        this.options2 = options2;
        this.options3 = options3;
        setOptions(wheels[0], options1);
        showLinked();
    }

    private void showLinked() {
        List second = options2 == null ? null : (List) options2.get(wheels[0].getValue());
        setOptions(wheels[1], second);
        List third = options3 == null ? null : (List) ((List) options3.get(wheels[0].getValue())).get(wheels[1].getValue());
        setOptions(wheels[2], third);
    }

    private static void setOptions(NumberPicker wheel, List options) {
        wheel.setVisibility(options == null ? View.GONE : View.VISIBLE);
        int count = options == null || options.isEmpty() ? 1 : options.size();
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = options == null || options.isEmpty() ? "" : String.valueOf(options.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(count - 1);
        wheel.setDisplayedValues(texts);
    }

    public void show() {
        dialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String submitText = "确定";
        private String title = "";
        private String[] labels = {"", "", ""};

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            labels = new String[]{label1, label2, label3};
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
