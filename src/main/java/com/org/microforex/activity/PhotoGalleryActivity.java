/*
 * Shows the images of pathList in a ViewPager with a "current/total" label at top left and, when
 * editing, a delete button at top right. The adapter, the label and the delete handler all read
 * and change the one pathList, and the page count follows its size. The result is set in the
 * overridden finish, so every way of leaving the screen while editing returns the current list.
 */
package com.org.microforex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.fresco.FrescoUtils;

import java.util.ArrayList;

/**
 * Pages through the images of "pathList" (uris), starting at "currentIndex". Unless "ifNeedEdit"
 * is false, 删除 removes the shown image, and leaving the screen returns the remaining paths as
 * "result" (RESULT_OK); deleting the last one leaves at once with an empty list.
 */
public class PhotoGalleryActivity extends Activity {
    /**
     * Shared by the adapter, the index label, the delete handler and finish; removing a path here
     * is what removes its page.
     */
    private ArrayList<String> pathList;
    private boolean ifNeedEdit;
    private ViewPager viewPager;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pathList = getIntent().getStringArrayListExtra("pathList");
        // Editing is on unless the caller passes false.
        ifNeedEdit = getIntent().getBooleanExtra("ifNeedEdit", true);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new GalleryAdapter());
        // Set after the adapter so the index can be checked against the page count; ViewPager
        // brings an index past the end back to the last page.
        viewPager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
        // Added after setCurrentItem, so the label for the starting page comes from the showIndex
        // call at the end of onCreate.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        root.addView(viewPager);

        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setPadding(padding, padding, padding, padding);
        root.addView(indexText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));

        // Without editing there is no delete button and finish sets no result.
        if (ifNeedEdit) {
            TextView deleteButton = new TextView(this);
            deleteButton.setText("删除");
            deleteButton.setTextColor(Color.WHITE);
            deleteButton.setPadding(padding, padding, padding, padding);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove(int) deletes by index, the page being shown.
                    pathList.remove(viewPager.getCurrentItem());
                    // With getItemPosition returning POSITION_NONE every page is rebuilt;
                    // ViewPager keeps the current index within the new count, so deleting page 3
                    // of 3 shows "2/2".
                    viewPager.getAdapter().notifyDataSetChanged();
                    if (pathList.isEmpty()) {
                        // The overridden finish then returns the empty list under "result".
                        finish();
                    } else {
                        showIndex();
                    }
                }
            });
            root.addView(deleteButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);
        showIndex();
    }

    private void showIndex() {
        // Index 0 of five images shows "1/5".
        indexText.setText((viewPager.getCurrentItem() + 1) + "/" + pathList.size());
    }

    @Override
    public void finish() {
        // Back press goes through finish too, so the remaining list is returned however the screen
        // closes.
        if (ifNeedEdit) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", pathList));
        }
        super.finish();
    }

    private class GalleryAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(PhotoGalleryActivity.this);
            FrescoUtils.showAllImage(PhotoGalleryActivity.this, image, pathList.get(position), 400, false, 0, 300,
                    ScalingUtils.ScaleType.FIT_CENTER);
            // The page must be added to the container here; ViewPager does not add it.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added.
            container.removeView((View) object);
        }

        /**
         * After a delete every page is built again from pathList.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
