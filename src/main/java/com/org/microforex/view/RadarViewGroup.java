package com.org.microforex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.nearfriends.bean.NearByAppointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The radar: each user of setDatas shows as a round head picture spread over the circle around
 * the centre (the views declared inside it in XML stay as they are). Tapping a head reports its
 * index, which getItemByIndex turns back into the user.
 */
public class RadarViewGroup extends FrameLayout {
    private final List<NearByAppointBean.YhlistBean> datas = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private IRadarClickListener iRadarClickListener;

    public interface IRadarClickListener {
        void onRadarItemClick(int position);
    }

    public RadarViewGroup(Context context) {
        super(context);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setiRadarClickListener(IRadarClickListener iRadarClickListener) {
        this.iRadarClickListener = iRadarClickListener;
    }

    public NearByAppointBean.YhlistBean getItemByIndex(int index) {
        return datas.get(index);
    }

    /**
     * Replaces the users on the radar.
     */
    public void setDatas(List<NearByAppointBean.YhlistBean> list) {
        for (View view : itemViews) {
            removeView(view);
        }
        itemViews.clear();
        datas.clear();
        datas.addAll(list);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            final int position = i;
            SimpleDraweeView head = new SimpleDraweeView(getContext());
            FrescoUtils.showCircleImage(getContext(), head, datas.get(i).getHeadurl());
            head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iRadarClickListener != null) {
                        iRadarClickListener.onRadarItemClick(position);
                    }
                }
            });
            addView(head, new LayoutParams(size, size));
            itemViews.add(head);
        }
    }

    /**
     * Head i sits at the golden angle times i, on one of four rings between 40% and 95% of the
     * radius, so heads spread out without overlapping the centre.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int cx = (right - left) / 2;
        int cy = (bottom - top) / 2;
        for (int i = 0; i < itemViews.size(); i++) {
            View view = itemViews.get(i);
            int half = view.getMeasuredWidth() / 2;
            double radius = (Math.min(cx, cy) - half) * (0.4 + 0.55 * (i % 4) / 3);
            double angle = Math.toRadians(137.5 * i);
            int x = cx + (int) (radius * Math.cos(angle));
            int y = cy + (int) (radius * Math.sin(angle));
            view.layout(x - half, y - half, x + half, y + half);
        }
    }
}
