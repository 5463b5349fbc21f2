/*
 * Shows a titled list of industry names and finishes with the tapped name as the result; backing
 * out leaves Activity's default RESULT_CANCELED.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.org.microforex.R;

/**
 * Lists the industries (R.array.industry_selected_array); tapping one returns it as "resultStr"
 * with RESULT_OK.
 */
public class IndustrySelectedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the click listener can read it; the adapter and the listener index the same
        // array.
        final String[] industries = getResources().getStringArray(R.array.industry_selected_array);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, industries));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes industries directly because the list has no header rows.
                setResult(RESULT_OK, new Intent().putExtra("resultStr", industries[position]));
                finish();
            }
        });
        // The title sits above the list in a vertical layout.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择行业");
        title.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);
        root.addView(listView);
        setContentView(root);
    }
}
