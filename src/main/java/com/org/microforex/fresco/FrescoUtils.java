/*
 * Wraps Fresco so each call site configures a SimpleDraweeView with one call and picks only a
 * size, a shape and a fade. Most public methods are presets that fix those values and forward to
 * one of two workers: showAllImage for URL strings and showAllResImage for drawable resource ids,
 * which are turned into local-resource URIs. Every loader follows the same order: build a fresh
 * GenericDraweeHierarchy, attach it to the view, then build a request and controller that reuses
 * the view's current controller. Blur loaders, a guide-page loader, a splash loader and
 * cache-eviction helpers share no state beyond Fresco's global pipeline.
 */
package com.org.microforex.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.org.microforex.R;
import com.org.microforex.utils.ScreenUtils;

/**
 * Stateless holder of static helpers; nothing is cached between calls, so each call rebuilds the
 * view's hierarchy from scratch.
 */
public class FrescoUtils {
    /**
     * gift icon
     */
    public static void showGiftImage(Context context, SimpleDraweeView mSimpleDraweeView, String imageUrl) {
        // Preset: 50 dp decode size, no circle, no corner radius, 500 ms fade, centre crop.
        showAllImage(context, mSimpleDraweeView, imageUrl, 50, false, 0, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * dynamic image
     * 精确到100
     */
    public static void showDynamicImage(Context context, String url, SimpleDraweeView mSimpleDraweeView) {
        // Same as the gift preset but with a 100 dp decode size.
        showAllImage(context, mSimpleDraweeView, url, 100, false, 0, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }
    /**
     * 用户头像，圆形
     */
    public static void showCircleImage(Context context, SimpleDraweeView mSimpleDraweeView, String url) {
        // The true flag makes showAllImage apply RoundingParams.asCircle(), which overrides the
        // corner radius of 0 given here.
        showAllImage(context, mSimpleDraweeView, url, 80, true, 0, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * 显示圆形图片
     */
    public static void showCircleImageRes(Context context, SimpleDraweeView mSimpleDraweeView, int imageRes) {
        // A resource id of 0 makes showAllResImage do nothing, so the view keeps whatever it
        // showed before.
        showAllResImage(context, imageRes, mSimpleDraweeView, 80, 500, 0, true);
    }
    public static void showImageRes(Context context, SimpleDraweeView mSimpleDraweeView, int imageRes) {
        // Same as showCircleImageRes but without the circular mask, so with a radius of 0 the
        // image is drawn with square corners and FIT_XY scaling.
        showAllResImage(context, imageRes, mSimpleDraweeView, 80, 500, 0, false);
    }

    /**
     * 有圆角的图片
     *
     * @param context 上下文
     * @param url     图片网址
     */
    public static void showRoundCornorImage(Context context, SimpleDraweeView mSimpleDraweeView, String url) {
        // Radius 20 goes straight into RoundingParams, which works in pixels, while the size 70 is
        // passed through ScreenUtils.dip2px first.
        showAllImage(context, mSimpleDraweeView, url, 70, false, 20, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * 有圆角的图片
     *
     * @param context 上下文
     * @param url     图片网址
     */
    public static void showRoundCornorImage(Context context, SimpleDraweeView mSimpleDraweeView, String url, int imageSize) {
        // Like the three-argument overload, but the caller chooses the decode size; the radius
        // stays fixed at 20.
        showAllImage(context, mSimpleDraweeView, url, imageSize, false, 20, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }


    /**
     * 控制图片显示方式
     */
    public static void showImage(Context context, SimpleDraweeView mSimpleDraweeView, String url, ScalingUtils.ScaleType scaleType) {
        // Only this overload lets the caller choose the actual-image scale type; size 70 and fade
        // 500 are fixed.
        showAllImage(context, mSimpleDraweeView, url, 70, false, 0, 500, scaleType);
    }

    public static void showImage(Context context, String url, SimpleDraweeView mSimpleDraweeView) {
        // Differs from the other overloads only by a shorter 300 ms fade.
        showAllImage(context, mSimpleDraweeView, url, 70, false, 0, 300, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public static void showImage(Context context, String url, SimpleDraweeView mSimpleDraweeView, int imageSize) {
        // Caller-chosen size with the standard 500 ms fade and centre crop.
        showAllImage(context, mSimpleDraweeView, url, imageSize, false, 0, 500, ScalingUtils.ScaleType.CENTER_CROP);
    }

    /**
     * 本地参数图片
     *
     * @param context          上下文
     * @param localResId       资源图片
     * @param mSimpleDraweeView
     * @param fadeTime         淡入淡出时间
     */
    public static void showLocalImage(Context context, int localResId, SimpleDraweeView mSimpleDraweeView, int imageSize, int fadeTime) {
        // Corner radius 0 and isCricle false, so the resource is shown without any rounding.
        showAllResImage(context, localResId, mSimpleDraweeView, imageSize, fadeTime, 0, false);
    }

    public static void showCrecleLocalImage(Context context, int localResId, SimpleDraweeView mSimpleDraweeView) {
        // Small 30 dp decode size and a quick 100 ms fade for a circular local image.
        showAllResImage(context, localResId, mSimpleDraweeView, 30, 100, 0, true);
    }

    public static void showLocalRoundCornorImage(Context context, int localResId, SimpleDraweeView mSimpleDraweeView, int cornorRadius, boolean isCricle) {
        // Forwards its cornorRadius argument as the decode size, with a fixed 10 ms fade and a
        // fixed corner radius of 20; when isCricle is true the circle mask replaces the corners.
        showAllResImage(context, localResId, mSimpleDraweeView, cornorRadius, 10, 20, isCricle);
    }

    /**
     * @param context
     * @param mSimpleDraweeView
     * @param url
     * @param iamgeSize         图片大小
     * @param isCirle           是否圆形
     * @param cornorRadius      圆角度数
     */
    public static void showAllImage(Context context, SimpleDraweeView mSimpleDraweeView, String url, int iamgeSize, boolean isCirle, int cornorRadius, int fadeDuration, ScalingUtils.ScaleType scaleType) {
        // Any exception thrown while configuring is printed and swallowed, so the caller never
        // sees a failure and the view may be left with only part of the setup applied.
        try {
            // A new hierarchy on each call means rounding, fade and placeholders from an earlier
            // call never leak into this one.
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .build();
            // The circle test comes first, so a nonzero cornorRadius is ignored whenever isCirle
            // is true.
            if (isCirle) {//如果是圆形
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            } else {//圆角不为0时显示圆角
                // With radius 0 no RoundingParams are set, so the image keeps square corners.
                if (cornorRadius != 0) {
                    hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(cornorRadius, cornorRadius, cornorRadius, cornorRadius));
                }
            }
            // Fade duration is in milliseconds; 0 makes the image appear at once.
            hierarchy.setFadeDuration(fadeDuration);//淡入淡出时间
            hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//未加载完成显示的默认图片
            hierarchy.setActualImageScaleType(scaleType);//加载完成当图片和view大小不同的时候显示策略
            hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//加载失败展现的图片
            hierarchy.setRetryImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//点击重试按钮展示的图片

            // The hierarchy is attached before the URL check, so an empty URL still resets the
            // view to show the placeholder.
            mSimpleDraweeView.setHierarchy(hierarchy);

            // For a null or empty URL no request is made and the view's existing controller is
            // left in place.
            if (!TextUtils.isEmpty(url)) {
                // The square ResizeOptions ask Fresco to decode near that size; for example
                // showCircleImage asks for dip2px(80) on both sides, so large source images are
                // downsampled before caching.
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, iamgeSize), ScreenUtils.dip2px(context, iamgeSize)))
                                .build();


                // Passing the view's current controller lets Fresco reuse it instead of allocating
                // a new one, which matters in recycled list rows.
                DraweeController mDraweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(mSimpleDraweeView.getController())
                                .setControllerListener(new BaseControllerListener<ImageInfo>())
                                .build();
                // Setting the controller starts the load; the empty BaseControllerListener reacts
                // to no events.
                mSimpleDraweeView.setController(mDraweeController);
            }

        } catch (Exception e) {
            // Errors are only logged; callers get no signal.
            e.printStackTrace();
        }
    }

    /**
     * 显示带白色边框的圆形头像
     */
    public static void showCricleUserHeaderImage(Context context, SimpleDraweeView mSimpleDraweeView, String url) {
        // A null or empty URL skips everything, unlike showAllImage: the view's hierarchy and
        // image stay unchanged.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            try {
                // Hierarchy setup sits inside the try, so a failure while building it leaves the
                // view untouched.
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .build();
                hierarchy.setFadeDuration(500);//设置淡入淡出时间
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setBorderColor(context.getResources().getColor(R.color.white));
                // A 7 px white border is drawn around the circle; the width is in pixels and does
                // not scale with screen density.
                roundingParams.setBorderWidth(7.0f);
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//未加载完成显示的默认图片
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);//加载完成当图片和view大小不同的时候显示策略
                hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//加载失败展现的图片
                hierarchy.setRetryImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//点击重试按钮展示的图片
                mSimpleDraweeView.setHierarchy(hierarchy);
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, 100.0f), ScreenUtils.dip2px(context, 100.0f)))
                                .build();
                DraweeController mDraweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(mSimpleDraweeView.getController())
                                .setControllerListener(new BaseControllerListener<ImageInfo>())
                                .build();
                mSimpleDraweeView.setController(mDraweeController);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 视频头像，url为空时使用本地资源图片
     */
    public static void showVideoUserHeaderImage(Context context, SimpleDraweeView mSimpleDraweeView, String url, int imageUrlID) {
        // At least one source is needed: a non-empty URL or a resource id other than -1; otherwise
        // the method returns without touching the view.
        if (!TextUtils.isEmpty(url) || imageUrlID != -1) {
            Uri uri;
            // The URL wins when both are given, so the resource id is only a fallback.
            if (!TextUtils.isEmpty(url)) {
                uri = Uri.parse(url);
            } else {
                // Builds a local-resource URI whose path is the numeric id, which Fresco resolves
                // from the app's resources.
                uri = new Uri.Builder()
                        .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                        .path(String.valueOf(imageUrlID))
                        .build();
            }
            try {
                GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .build();
                hierarchy.setFadeDuration(500);//设置淡入淡出时间
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setBorderColor(context.getResources().getColor(R.color.white));
                // Same as showCricleUserHeaderImage except for a thinner 2 px border.
                roundingParams.setBorderWidth(2.0f);
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//未加载完成显示的默认图片
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);//加载完成当图片和view大小不同的时候显示策略
                hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//加载失败展现的图片
                hierarchy.setRetryImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//点击重试按钮展示的图片
                mSimpleDraweeView.setHierarchy(hierarchy);
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(uri)
                                .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, 100.0f), ScreenUtils.dip2px(context, 100.0f)))
                                .build();
                DraweeController mDraweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(mSimpleDraweeView.getController())
                                .setControllerListener(new BaseControllerListener<ImageInfo>())
                                .build();
                mSimpleDraweeView.setController(mDraweeController);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 加载视频封面
     */
    public static void showVideoImage(Context context, SimpleDraweeView mSimpleDraweeView, String url,boolean isImage) {
        try {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .build();
            // Both branches set rounding, so this loader always has rounded corners.
            if (isImage){
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(15.0f, 15.0f, 15.0f, 15.0f));
            }else{
                // Fresco takes the radii in top-left, top-right, bottom-right, bottom-left order,
                // so here only the top two corners are rounded and the bottom stays square.
                hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(15.0f, 15.0f, 0.0f, 0.0f));
            }
             hierarchy.setFadeDuration(500);//设置淡入淡出时间
            hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//未加载完成显示的默认图片
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);//加载完成当图片和view大小不同的时候显示策略
            hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//加载失败展现的图片
            hierarchy.setRetryImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.CENTER_CROP);//点击重试按钮展示的图片
            mSimpleDraweeView.setHierarchy(hierarchy);
            // As in showAllImage, an empty URL still leaves the new hierarchy showing its
            // placeholder.
            if (!TextUtils.isEmpty(url)){
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, 100.0f), ScreenUtils.dip2px(context, 100.0f)))
                                .build();
                DraweeController mDraweeController =
                        Fresco.newDraweeControllerBuilder()
                                .setImageRequest(request)
                                .setOldController(mSimpleDraweeView.getController())
                                .setControllerListener(new BaseControllerListener<ImageInfo>())
                                .build();
                mSimpleDraweeView.setController(mDraweeController);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 本地图片
     *
     * @param context            上下文
     * @param resId              本地资源图片
     * @param mSimpleDraweeView   view
     * @param size               图片大小
     * @param fadetime           淡入淡出时间
     * @param cricleRadius       圆角大小
     * @param isCricle           是否圆形
     */
    public static void showAllResImage(Context context, int resId, SimpleDraweeView mSimpleDraweeView, int size, int fadetime, int cricleRadius, boolean isCricle) {
        // Id 0 or a null view returns early with no exception handling, because none is wrapped
        // around this body.
        if (resId != 0 && mSimpleDraweeView != null) {
            // Resource ids travel as a local-resource URI so they go through the same pipeline and
            // caches as network images.
            Uri uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(resId))
                    .build();
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .build();
            if (isCricle) {//如果是圆形
                hierarchy.setRoundingParams(RoundingParams.asCircle());
            } else {//圆角不为0时显示圆角
                if (cricleRadius != 0) {
                    hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(cricleRadius, cricleRadius, cricleRadius, cricleRadius));
                }
            }
            hierarchy.setFadeDuration(fadetime);//淡入淡出时间
            // All four drawables use FIT_XY here, stretching to the view's bounds instead of
            // cropping as the URL loaders do.
            hierarchy.setPlaceholderImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.FIT_XY);//未加载完成显示的默认图片
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);//加载完成当图片和view大小不同的时候显示策略
            hierarchy.setFailureImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.FIT_XY);//加载失败展现的图片
            hierarchy.setRetryImage(ContextCompat.getDrawable(context, R.mipmap.add_images), ScalingUtils.ScaleType.FIT_XY);//点击重试按钮展示的图片
            mSimpleDraweeView.setHierarchy(hierarchy);

            // The size argument goes through ScreenUtils.dip2px, so showImageRes asks for
            // dip2px(80) on each side.
            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, size), ScreenUtils.dip2px(context, size)))
                            .build();
            DraweeController mDraweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(mSimpleDraweeView.getController())
                            .setControllerListener(new BaseControllerListener<ImageInfo>())
                            .build();
            mSimpleDraweeView.setController(mDraweeController);
        }
    }
    /**
     * 显示引导页的图片
     */
    public static void showGuideResImage(Context context,int resId,SimpleDraweeView mSimpleDraweeView,int fadeTime) {
        // Same guard as showAllResImage: id 0 or a null view does nothing.
        if (resId != 0 && mSimpleDraweeView != null) {
            Uri uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(resId))
                    .build();
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .build();
            // No placeholder, failure or retry image is set, so the view stays empty until the
            // resource loads.
            hierarchy.setFadeDuration(fadeTime);//淡入淡出时间
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);//加载完成当图片和view大小不同的时候显示策略
            mSimpleDraweeView.setHierarchy(hierarchy);

            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, 250.0f), ScreenUtils.dip2px(context, 250.0f)))
                            .build();
            DraweeController mDraweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(mSimpleDraweeView.getController())
                            .setControllerListener(new BaseControllerListener<ImageInfo>())
                            .build();
            mSimpleDraweeView.setController(mDraweeController);
        }
    }

    /**
     * 显示闪屏图片
     */
    public static void showWelcomeResImage(Context context,String imageUrl,SimpleDraweeView mSimpleDraweeView) {
        // An empty URL leaves the view as it was; there is no placeholder to fall back on.
        if (!TextUtils.isEmpty(imageUrl)) {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                    .build();
            // Fade 0 shows the splash image without any transition.
            hierarchy.setFadeDuration(0);//淡入淡出时间
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);//加载完成当图片和view大小不同的时候显示策略
            mSimpleDraweeView.setHierarchy(hierarchy);

            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                            .setResizeOptions(new ResizeOptions(ScreenUtils.dip2px(context, 500.0f), ScreenUtils.dip2px(context, 500.0f)))
                            .build();
            DraweeController mDraweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(mSimpleDraweeView.getController())
                            .setControllerListener(new BaseControllerListener<ImageInfo>())
                            .build();
            mSimpleDraweeView.setController(mDraweeController);
        }
    }

    /***
     * 模糊
     */
    public static void loadImageBlur(SimpleDraweeView draweeView, String url) {
        // The postprocessor below is handed to loadImage, which attaches it to the request.
        loadImage(draweeView, url, new BasePostprocessor() {
            @Override
            public String getName() {
                // Fresco reads this name from the postprocessor; both blur loaders use the same
                // string.
                return "blurPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                // Fresco passes a bitmap the processor may change in place; here it goes to
                // BitmapBlurHelper.blur with 5 as its second argument.
                BitmapBlurHelper.blur(bitmap, 5);
            }
        });
    }

    /**
     * 通过Fresco加载图片并使用后处理器
     */
    public static void loadImage(SimpleDraweeView mSimpleDraweeView, String url, BasePostprocessor basePostprocessor) {
        // An empty URL does nothing, and no null check is made on the view before it is used.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setPostprocessor(basePostprocessor)
                    .build();
            // Unlike the display helpers, no hierarchy is set here, so the view keeps its existing
            // placeholders, rounding and scale type.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mSimpleDraweeView.getController())
                    .build();
            mSimpleDraweeView.setController(controller);
        }
    }

    /***模糊**/
    public static void loadLocalImageBlur(SimpleDraweeView draweeView, int resId) {
        // Same blur postprocessor as loadImageBlur, applied to a local resource.
        loadLocalImage(draweeView, resId, new BasePostprocessor() {
            @Override
            public String getName() {
                return "blurPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                BitmapBlurHelper.blur(bitmap, 5);
                //处理图片为模糊
            }
        });
    }

    /**
     * 通过Fresco加载本地图片并使用后处理器
     */
    public static void loadLocalImage(SimpleDraweeView mSimpleDraweeView, int resid, BasePostprocessor basePostprocessor) {
        // Same guard as the other resource loaders: id 0 or a null view returns without loading.
        if (resid != 0 && mSimpleDraweeView != null) {
            Uri uri = new Uri.Builder()
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                    .path(String.valueOf(resid))
                    .build();
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setRotationOptions(RotationOptions.autoRotate())
                    .setPostprocessor(basePostprocessor)
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(mSimpleDraweeView.getController())
                    .build();
            mSimpleDraweeView.setController(controller);
        }
    }

    /**
     * 清除一张图片的内存缓存
     *
     * @param url 图片url
     */
    public static void clearMemoryCache(String url) {
        // Null or empty URLs are ignored.
        if (!TextUtils.isEmpty(url)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            Uri uri = Uri.parse(url);
            // Eviction only runs when the decoded bitmap is in the memory cache.
            if (imagePipeline.isInBitmapMemoryCache(uri)) {
                imagePipeline.evictFromMemoryCache(uri);
            }
        }

    }

    /**
     * 清除磁盘
     *
     * @param url 图片url
     */
    public static void clearDiskCache(String url) {
        // Disk eviction is keyed by the same parsed URI that the load used.
        Uri uri = Uri.parse(url);
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // isInDiskCacheSync checks the disk cache on the calling thread and blocks until it
        // answers.
        if (imagePipeline.isInDiskCacheSync(uri)) {
            imagePipeline.evictFromDiskCache(uri);
        }
    }

    /**
     * 清除内存缓存
     */
    public static void cleanMermeryCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Clears the memory caches for every image; disk caches are kept.
        imagePipeline.clearMemoryCaches();//清除内存图片缓存
    }

    /**
     * 清除内存和磁盘缓存
     */
    public static void cleanMermeryAndDiscCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();//清除内存图片缓存
        // Memory is cleared first, then disk, so afterwards every image must be fetched again from
        // its source.
        imagePipeline.clearDiskCaches();//清除磁盘图片缓存
    }
}
