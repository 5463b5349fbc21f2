/*
 * The dialog, its title view and the wheel row are built once in the constructor and reused for
 * every show. Subclasses call addWheel in their constructors to put wheels in the row, fill each
 * wheel with setLabels in their own show before calling super.show, and read the wheels' values
 * back in onConfirm. Only 确定 reaches onConfirm; 取消 just closes.
 */
package com.org.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * The dialog the pickers share: a bar with 取消, the title and 确定 above a row of wheels, shown at
 * the bottom of the screen. 确定 closes it and hands the wheels' values to onConfirm.
 */
abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final TextView titleView;
    private final LinearLayout wheelRow;

    BasePickerView(Context context) {
        this.context = context;
        // 12 dp turned into pixels and truncated, e.g. density 2.0 gives 24 px and density 1.5
        // gives 18 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(padding, padding, padding, padding);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned further down in this constructor, but clicks only
                // come after construction, so it is set by then. onConfirm is never called here,
                // so no listener hears of a cancel.
                dialog.dismiss();
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheels keep their values after the dismiss, so onConfirm can still read
                // them.
                dialog.dismiss();
                onConfirm();
            }
        });
        bar.addView(cancel);
        // Zero width with weight 1 makes the title take all the space between the two buttons,
        // which pushes 确定 to the right edge.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        wheelRow = new LinearLayout(context);
        root.addView(wheelRow);

        dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Bottom gravity and full width make the dialog a sheet along the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so a
        // tap does not open the keyboard to type a value.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Equal weights share the row's width among the wheels; a wheel set to GONE gives its
        // share to the others.
        wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Shows labels on the wheel and selects index select (kept within the labels). An empty list
     * shows one blank entry.
     */
    protected static void setLabels(NumberPicker wheel, List<String> labels, int select, boolean cyclic) {
        // An empty list still gives the range 0..0, so the maximum never goes below the minimum.
        String[] values = labels.isEmpty() ? new String[]{""} : labels.toArray(new String[labels.size()]);
        // The old labels are cleared before the range changes: with a 3-label array still set,
        // raising the maximum to 9 would make the picker look for labels past its end.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(select);
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void show() {
        // The wheels are not refilled here; a subclass fills them in its own show before calling
        // this.
        dialog.show();
    }

    protected abstract void onConfirm();
}
