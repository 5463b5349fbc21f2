/*
 * Shows an album screen: a header whose back button finishes the activity and whose right button
 * only shows a toast, above a ViewPager. Each page of the pager loads one image from a fixed list
 * of URLs. The nested ImageAdapter inflates a page per position and starts the image load with a
 * listener that toggles that page's progress bar. It removes the page again when the pager
 * discards it. onDestroy drops the pager reference and empties the image loader's memory cache.
 */
package com.org.microforex.chatFragment.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.org.microforex.R;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.UniversalImageLoadTool;

public class PersonalInformationPhotoFragment extends Fragment implements View.OnClickListener{
    private LinearLayout backButton;
    private TextView middleTitle;
    private TextView rightTextView;
    private LinearLayout publishButton;
    /**
     * Kept as a field so that onDestroy can drop the reference.
     */
    ViewPager pager = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_fragment_message_personal_photo, null);
        initUI(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onDestroy() {
        pager = null;
        // ImageLoader is a shared singleton, so this clears every decoded bitmap held in its
        // memory cache, not only this screen's.
        ImageLoader.getInstance().clearMemoryCache();
        super.onDestroy();
    }

    private void initUI(View rootView) {
        backButton = (LinearLayout) rootView.findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        publishButton = (LinearLayout) rootView.findViewById(R.id.header_right_Button);
        publishButton.setOnClickListener(this);
        rightTextView = (TextView) rootView.findViewById(R.id.right_text);
        rightTextView.setText("发布");
        middleTitle.setText("相册");
        rightTextView.setVisibility(View.VISIBLE);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The adapter is built from the activity context and holds only an inflater, with no
        // reference to the fragment.
        pager.setAdapter(new ImageAdapter(getActivity()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                getActivity().finish();
                break;

            case R.id.header_right_Button:
                ToastUtil.showShortToast(getActivity(),"发布");
                break;
        }

    }

    /**
     * Static, so it keeps no reference to the enclosing fragment; each page corresponds to one
     * IMAGE_URLS entry by position.
     */
    private static class ImageAdapter extends PagerAdapter {

        /**
         * Page count and page content both come from this array, so adding or removing an entry
         * changes the number of pages.
         */
        private String[] IMAGE_URLS = {
                "http://d.hiphotos.baidu.com/image/h%3D360/sign=bb25ef64bf315c605c956de9bdb0cbe6/a5c27d1ed21b0ef4400edb2fdec451da80cb3ed8.jpg",
                "http://e.hiphotos.baidu.com/image/h%3D360/sign=24aaeafe543d269731d30e5b65fbb24f/64380cd7912397dd25024f305c82b2b7d0a2878f.jpg",
                "http://a.hiphotos.baidu.com/image/h%3D360/sign=78400e9533adcbef1e3478009cae2e0e/cdbf6c81800a19d814dcb35431fa828ba71e4687.jpg",
                "http://c.hiphotos.baidu.com/image/h%3D360/sign=4b4359a4d343ad4bb92e40c6b2035a89/03087bf40ad162d960a3c61d13dfa9ec8a13cd66.jpg",
                "http://g.hiphotos.baidu.com/image/h%3D360/sign=97bf48669a22720e64cee4fc4bcb0a3a/4a36acaf2edda3cce291552403e93901213f92b9.jpg",
                "http://f.hiphotos.baidu.com/image/h%3D360/sign=88b61a3d1238534393cf8127a312b01f/e1fe9925bc315c60893482be8fb1cb134954773a.jpg",
                "http://g.hiphotos.baidu.com/image/h%3D360/sign=6ec59ef4c1fdfc03fa78e5bee43f87a9/8b82b9014a90f603d5b4f44d3b12b31bb051edb0.jpg",
                "http://e.hiphotos.baidu.com/image/h%3D360/sign=65ce7a694dc2d562ed08d6ebd71090f3/7e3e6709c93d70cfe7317e04fadcd100bba12bf4.jpg",
                "http://d.hiphotos.baidu.com/image/h%3D360/sign=71344afbb47eca800d053fe1a1229712/5fdf8db1cb134954ca0604bc524e9258d0094aca.jpg",
                "http://b.hiphotos.baidu.com/image/h%3D360/sign=fbb97c75768da977512f802d8050f872/91529822720e0cf366e3f1bd0f46f21fbe09aa64.jpg",
                "http://c.hiphotos.baidu.com/image/h%3D360/sign=01a3d685cbea15ce5eeee60f86013a25/9c16fdfaaf51f3deb617016496eef01f3a29790c.jpg"};

        private LayoutInflater inflater;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGE_URLS.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated against the container to get its layout params but left unattached; addView
            // below attaches it.
            View imageLayout = inflater.inflate(R.layout.chat_fragment_message_personal_photo_item, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            // Final so that the listener callbacks can show and hide this page's own progress bar.
            final ProgressBar loadingImage = (ProgressBar) imageLayout.findViewById(R.id.loading);

            UniversalImageLoadTool.disPlayWithListener(IMAGE_URLS[position], imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure a short toast is shown and the progress bar is hidden, leaving
                    // the image view as it was.
                    Toast.makeText(view.getContext(),"加载失败！", Toast.LENGTH_SHORT).show();
                    loadingImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingImage.setVisibility(View.GONE);
                }
            });

            // Added at index 0; the pager finds its pages through isViewFromObject, not through
            // child order.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This holds because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        /**
         * saveState returns null and this ignores its input, so the adapter carries no state
         * across recreation.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
