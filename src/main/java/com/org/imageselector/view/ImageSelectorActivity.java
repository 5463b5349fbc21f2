/*
 * Reads every image path from MediaStore into images, builds the title bar and a three-column grid
 * in code, and keeps the selected paths in a second list that both the grid cells and the 完成 label
 * read. A tap either returns at once (single mode) or toggles the path in selected and calls
 * showSelection, which relabels the button and redraws every cell's check mark. returnImages is
 * the single exit that sets the result and finishes.
 */
package com.org.imageselector.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;

/**
 * The device's images (MediaStore, newest first) in a three-column grid. In MODE_MULTIPLE a tap
 * selects or unselects an image, up to maxSelectNum, and 完成 returns the selection; in
 * MODE_SINGLE a tap returns that image. The result reaches the starting activity under request
 * code 66 with RESULT_OK and the Serializable extra "outputList", an ArrayList<String> of file
 * paths (no "file://").
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Callers must compare this code in onActivityResult before reading "outputList".
     */
    public static final int REQUEST_IMAGE = 66;
    public static final int MODE_MULTIPLE = 1;
    public static final int MODE_SINGLE = 2;

    /**
     * Filled once in onCreate in query order, so a grid position is an index into this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Kept in tap order and matched by string equality, so the returned list follows the order in
     * which images were picked.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxSelectNum;
    private int selectMode;
    private TextView doneButton;
    private BaseAdapter adapter;

    /**
     * The camera, preview and crop flags are taken as the callers pass them; this screen offers
     * none of the three.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview,
                             boolean enableCrop) {
        // Only the limit and the mode travel in the intent, and startActivityForResult is why a
        // caller must be an Activity.
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("MaxSelectNum", maxSelectNum);
        intent.putExtra("SelectMode", mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras the screen allows nine images in multiple mode.
        maxSelectNum = getIntent().getIntExtra("MaxSelectNum", 9);
        selectMode = getIntent().getIntExtra("SelectMode", MODE_MULTIPLE);
        // Only the DATA column is projected, so column 0 of each row is the file path; DATE_ADDED
        // DESC puts the newest image first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves images empty and the grid blank rather than failing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }

        // Twelve density-independent pixels, e.g. 24 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setPadding(padding, padding, padding, padding);
        // Zero width with weight 1 lets the title take all spare width, which pushes the done
        // button to the right edge.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new TextView(this);
        doneButton.setPadding(padding, padding, padding, padding);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is returned even when empty, so tapping 完成 with nothing picked still
                // gives RESULT_OK with an empty list.
                returnImages(selected);
            }
        });
        doneButton.setVisibility(selectMode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        bar.addView(doneButton);
        root.addView(bar);

        // A screen 1080 px wide gives square-ish cells 360 px high; integer division drops any
        // remainder.
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell already holds the image view at child 0 and the check mark at
                // child 1; the lookups below depend on that order.
                FrameLayout cell = (FrameLayout) convertView;
                if (cell == null) {
                    cell = new FrameLayout(ImageSelectorActivity.this);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                    cell.addView(new SimpleDraweeView(ImageSelectorActivity.this));
                    TextView mark = new TextView(ImageSelectorActivity.this);
                    mark.setText("✓");
                    mark.setTextColor(Color.WHITE);
                    mark.setBackgroundColor(0x88000000);
                    mark.setGravity(Gravity.CENTER);
                    cell.addView(mark);
                }
                String path = images.get(position);
                FrescoUtils.showDynamicImage(ImageSelectorActivity.this, "file://" + path,
                        (SimpleDraweeView) cell.getChildAt(0));
                // Set on every bind because a recycled cell may carry another image's mark.
                cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                // finish does not end this method, so showSelection below still runs once after
                // the result is set.
                if (selectMode == MODE_SINGLE) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    returnImages(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxSelectNum) {
                    selected.add(path);
                }
                showSelection();
            }
        });
        root.addView(grid);
        setContentView(root);
        // Gives the button its first label, e.g. "完成(0/9)", before any tap.
        showSelection();
    }

    private void showSelection() {
        doneButton.setText("完成(" + selected.size() + "/" + maxSelectNum + ")");
        // Redraws all visible cells so their marks match selected.
        adapter.notifyDataSetChanged();
    }

    private void returnImages(ArrayList<String> paths) {
        // The ArrayList goes in as a Serializable extra under "outputList".
        setResult(RESULT_OK, new Intent().putExtra("outputList", paths));
        finish();
    }
}
