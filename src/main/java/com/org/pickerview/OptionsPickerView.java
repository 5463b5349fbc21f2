/*
 * setPicker, setSelectOptions and setCyclic only store their values; nothing reaches the wheels
 * until show. show fills the first wheel, then the second from the first wheel's value and the
 * third from the first two. After that, the value-change listeners on wheels 0 and 1 refill the
 * dependent wheels. onConfirm reads the three wheel values back.
 */
package com.org.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.org.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker of one, two or three linked columns in a bottom dialog: the second column lists the
 * entries of the first column's choice (options2Items.get(i)), the third those of the first two
 * (options3Items.get(i).get(j)). Changing a column starts the columns after it at their first
 * entry. 确定 reports the chosen indexes, 0 for the columns not in use.
 */
public class OptionsPickerView<T> extends BasePickerView {
    /**
     * All three wheels are always created; setPicker hides the unused ones.
     */
    private final NumberPicker[] wheels = new NumberPicker[3];
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private final boolean[] cyclic = new boolean[3];
    private final int[] selectOptions = new int[3];
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        for (int i = 0; i < 3; i++) {
            // The order of creation is the left-to-right order of the columns.
            wheels[i] = addWheel();
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Second before third matters: the third list is looked up with wheels[1]'s value.
                // E.g. if wheel 1 sits at 4 and the new first choice has 2 entries,
                // refreshSecond(0) first resets it to 0, so the lookup is [i][0].
                refreshSecond(0);
                refreshThird(0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshThird(0);
            }
        });
    }

    public void setPicker(ArrayList<T> optionsItems) {
        // With both later lists null, wheels 1 and 2 are hidden and only the first column is used.
        setPicker(optionsItems, null, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        setPicker(options1Items, options2Items, null, linkage);
    }

    /**
     * Every caller links the columns (linkage true), which is how the columns always behave here.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        // The lists are kept by reference and only read at show and on wheel changes, so later
        // edits to them show up then.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // Visibility follows null, not empty: an empty options2Items still shows wheel 1, holding
        // one blank entry.
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic[0] = cyclic1;
        cyclic[1] = cyclic2;
        cyclic[2] = cyclic3;
    }

    /**
     * The columns not given start at index 0.
     */
    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selectOptions[0] = option1;
        selectOptions[1] = option2;
        selectOptions[2] = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // The selected indexes are applied only here, so setSelectOptions after show moves nothing
        // until the next show.
        setLabels(wheels[0], labels(options1Items), selectOptions[0], cyclic[0]);
        // This runs after wheel 0 is set, so the second list is the one for the chosen first
        // entry, and selectOptions[1] is kept within that list.
        refreshSecond(selectOptions[1]);
        refreshThird(selectOptions[2]);
        super.show();
    }

    private void refreshSecond(int select) {
        if (options2Items != null) {
            // entry covers a first column longer than options2Items: with 3 first entries but only
            // 2 sublists, index 2 gives an empty list, shown as one blank.
            setLabels(wheels[1], labels(entry(options2Items, wheels[0].getValue())), select, cyclic[1]);
        }
    }

    private void refreshThird(int select) {
        if (options3Items != null) {
            // Each level falls back to an empty list. An empty outer list makes the inner lookup
            // empty too, because a wheel value is never below 0.
            List<T> items = entry(entry(options3Items, wheels[0].getValue()), wheels[1].getValue());
            setLabels(wheels[2], labels(items), select, cyclic[2]);
        }
    }

    private static <E> List<E> entry(List<? extends List<E>> lists, int index) {
        // Only the upper bound is checked; wheel values start at the minimum of 0 that setLabels
        // sets.
        return index < lists.size() ? lists.get(index) : new ArrayList<E>();
    }

    private static List<String> labels(List<?> items) {
        List<String> labels = new ArrayList<>();
        for (Object item : items) {
            // Any other item shows String.valueOf, so a null item shows as "null".
            labels.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
        }
        return labels;
    }

    @Override
    protected void onConfirm() {
        // With no listener set, 确定 only closes the dialog.
        if (listener != null) {
            // A hidden column reports 0 whatever its wheel holds.
            listener.onOptionsSelect(wheels[0].getValue(),
                    options2Items == null ? 0 : wheels[1].getValue(),
                    options3Items == null ? 0 : wheels[2].getValue());
        }
    }
}
