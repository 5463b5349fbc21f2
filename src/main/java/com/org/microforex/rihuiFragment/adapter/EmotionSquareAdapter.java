/*
 * Renders a RecyclerView feed of posts. Each row shows the poster, or an alias and a masked avatar
 * when the post is anonymous, along with a relation label, a sex and age badge, and a body laid
 * out by post type: a travel post with its route, an invitation with up to three range tags, or a
 * search post with a description. Below that, a row shows a gift image or the post's first image,
 * or hides the image area. Pages arrive through addMoreItem into the shared datas list, which
 * onBindViewHolder reads by position. Because holders are recycled, each bind sets or hides every
 * view it handles.
 */
package com.org.microforex.rihuiFragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.rihuiFragment.bean.EmotionSquareBean;
import com.org.microforex.utils.StaticMethodUtils;

import java.util.ArrayList;
import java.util.List;

public class EmotionSquareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for all rows; deleteItem, getItemObject and onBindViewHolder index straight
     * into it by position.
     */
    private List<EmotionSquareBean.EmotionListBean> datas = new ArrayList<>();
    private LayoutInflater mInflater;
    private MyItemClickListener mItemClickListener;
    private Context context;



    public EmotionSquareAdapter(Context context) {
        this.context=context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Removes one row and announces only that position; later rows shift up by one.
     */
    public void deleteItem(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public EmotionSquareBean.EmotionListBean getItemObject(int position) {
        return  datas.get(position);
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int pos);
    }


    public void addMoreItem(List<EmotionSquareBean.EmotionListBean> newDatas) {
        datas.addAll(newDatas);
        // Equal sizes mean the list was empty before, so everything refreshes. Otherwise the new
        // tail is announced as inserted: 8 rows plus 4 new gives start 8, count 4.
        if (datas.size()==newDatas.size()){
            notifyDataSetChanged();
        }else {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }

    }

    /**
     * Empties the list without notifying; the next addMoreItem then sees equal sizes and calls
     * notifyDataSetChanged.
     */
    public void clearData(){
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = mInflater.inflate(R.layout.social_emotion_index_list_new_item, parent, false);
        // The listener is captured here, so it must be set before rows are created to reach them.
        ItemViewHolder itemViewHolder = new ItemViewHolder(view, mItemClickListener);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final EmotionSquareBean.EmotionListBean bean = datas.get(position);
        // The avatar's click listener is cleared before rebinding, so a recycled holder never
        // keeps the previous bean's handler.
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        ((ItemViewHolder) holder).imageView.setOnClickListener(null);
        // The VIP icon is hidden on every bind, whichever branch runs.
        itemHolder.vipIcon.setVisibility(View.GONE);
        // Anonymous posts (flag 1) show the alias, or a fixed placeholder name when the alias is
        // empty, and a masked avatar chosen by sex; they get no avatar click handler, so the
        // listener cleared above stays null.
        if (bean.getIfAnonymity() == 1) {
            if (TextUtils.isEmpty(bean.getAnonymity())) {
                itemHolder.userName.setText("匿名");
            } else {
                itemHolder.userName.setText(bean.getAnonymity());
            }
            if (bean.getSex().equals("男")) {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://static.example/system/mengmiannan.png");
            } else {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://static.example/system/mengmiannv.png");
            }
        } else {
            // Named posts show the nickname and the head image, falling back to a default avatar
            // when the URL is null or empty, and their avatar opens the poster's page.
            itemHolder.userName.setText(bean.getNickname());
            if (!TextUtils.isEmpty(bean.getHeadurl())) {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, bean.getHeadurl());
            } else {
                FrescoUtils.showCircleImage(context, itemHolder.imageView, "http://static.example/system/default_user_header.png");
            }

            ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getIfAnonymity() != 1) {
                        // Opens OneFragmentActivity with index 2 and the poster's user id as
                        // sessionId.
                        Intent personIntent = new Intent(context, OneFragmentActivity.class);
                        personIntent.putExtra("index", 2);
                        personIntent.putExtra("sessionId", bean.getUserId());
                        context.startActivity(personIntent);
                    }
                }
            });
            itemHolder.vipIcon.setVisibility(View.GONE);
        }

        //跟你的关系
        if (!StaticMethodUtils.getLabelStrByIndex(bean.getFrom()).equals("我自己") && !StaticMethodUtils.getLabelStrByIndex(bean.getFrom()).equals("暂无关系")) {
            // The relation text comes from StaticMethodUtils.getLabelStrByIndex for the bean's
            // from index; the self and no-relation texts blank the label instead of being shown.
            itemHolder.relationLable.setText(StaticMethodUtils.getLabelStrByIndex(bean.getFrom()));
        } else {
            itemHolder.relationLable.setText("");
        }


        //视频认证
        if (bean.getVideoAuth() == 1) {
            itemHolder.videoIcon.setImageResource(R.mipmap.video_authentication);
        } else {
            itemHolder.videoIcon.setImageResource(R.mipmap.video_unauthentication);
        }

        // The video badge is hidden whichever icon was chosen above.
        itemHolder.videoIcon.setVisibility(View.GONE);
        //身份认证
        if (bean.getIdCardAuth() == 1) {
            itemHolder.IDIcon.setImageResource(R.mipmap.identity__authentication);
        } else {
            itemHolder.IDIcon.setImageResource(R.mipmap.identity__unauthentication);
        }
        // The identity badge is hidden in the same way.
        itemHolder.IDIcon.setVisibility(View.GONE);

        itemHolder.sexBackground.setBackgroundResource(R.drawable.cornor_white_bg_5_grayline);

        // Any sex value other than the exact male string gets the female icon.
        if (bean.getSex().equals("男")) {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_male);
        } else {
            itemHolder.sexIcon.setImageResource(R.mipmap.sex_female);
        }

        // A null or empty age shows a fixed placeholder text.
        if (bean.getAge() != null && !bean.getAge().equals("")) {
            itemHolder.ageText.setText(bean.getAge());
        } else {
            itemHolder.ageText.setText("保密");
        }




        itemHolder.goWay.setVisibility(View.GONE);
        // Type picks one of three body layouts. A type other than 1, 2 or 3 matches no case, so
        // levelTwo, levelThree and the tag row keep whatever the recycled row last had.
        switch (bean.getType()) {
            case 1: //一起共乘
                // Keywords are tested by substring in a fixed order, so the first match wins; e.g.
                // a way containing both the subway and bus words gets the subway text. A way with
                // none of them gets no new text.
                if (bean.getWay().contains("地铁")) {
                    itemHolder.goWay.setText("地铁同行");
                } else if (bean.getWay().contains("公交")) {
                    itemHolder.goWay.setText("公交同行");
                } else if (bean.getWay().contains("高铁")) {
                    itemHolder.goWay.setText("高铁出行");
                } else if (bean.getWay().contains("飞机")) {
                    itemHolder.goWay.setText("飞机出行");
                } else if (bean.getWay().contains("火车")) {
                    itemHolder.goWay.setText("火车出行");
                } else if (bean.getWay().contains("车主找人")) {
                    itemHolder.goWay.setText("车主找人");
                } else if (bean.getWay().contains("乘客找车")) {
                    itemHolder.goWay.setText("乘客找车");
                } else {
                    itemHolder.goWay.setVisibility(View.GONE);
                }

                // Type 1 puts the date-time in the second line, hides the tag row, and shows start
                // and end joined by a connector only when both are non-empty.
                itemHolder.levelTwoText.setText(bean.getDatetime());
                itemHolder.labelLinear.setVisibility(View.GONE);
                itemHolder.levelThree.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getStart()) && !TextUtils.isEmpty(bean.getEnd())) {
                    itemHolder.levelThreeText.setText(bean.getStart() + "至" + bean.getEnd());
                } else {
                    itemHolder.levelThreeText.setText("");
                }
                break;

            case 2: //等你来约
                itemHolder.goWay.setText("等你来约");
                // Type 2 shows the object text, hides all three tags, then reveals one tag per
                // range entry. Entries past the third are ignored, e.g. a range of four shows only
                // the first three. A null or empty range hides the whole tag row.
                itemHolder.levelTwoText.setText(bean.getObj());
                itemHolder.labelLinear.setVisibility(View.VISIBLE);
                itemHolder.levelThree.setVisibility(View.GONE);
                itemHolder.labelOne.setVisibility(View.GONE);
                itemHolder.labelTwo.setVisibility(View.GONE);
                itemHolder.labelThree.setVisibility(View.GONE);

                if (bean.getRange() != null && bean.getRange().size() != 0) {
                    for (int i = 0; i < bean.getRange().size(); i++) {
                        if (i == 0) {
                            itemHolder.labelOne.setBackgroundResource(R.drawable.cornor_white_bg_25_yaoyue_range_line);
                            itemHolder.labelOne.setText(bean.getRange().get(i));
                            itemHolder.labelOne.setVisibility(View.VISIBLE);
                        } else if (i == 1) {
                            itemHolder.labelTwo.setBackgroundResource(R.drawable.cornor_white_bg_25_yaoyue_range_line);
                            itemHolder.labelTwo.setText(bean.getRange().get(i));
                            itemHolder.labelTwo.setVisibility(View.VISIBLE);
                        } else if (i == 2) {
                            itemHolder.labelThree.setBackgroundResource(R.drawable.cornor_white_bg_25_yaoyue_range_line);
                            itemHolder.labelThree.setText(bean.getRange().get(i));
                            itemHolder.labelThree.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    itemHolder.labelLinear.setVisibility(View.GONE);
                }
                break;

            case 3: //叮当找人
                itemHolder.goWay.setText("叮当找人");
                // Type 3 puts the sex text in the second line and the description, or an empty
                // string, in the third.
                itemHolder.levelTwoText.setText(bean.getSex());
                itemHolder.labelLinear.setVisibility(View.GONE);
                itemHolder.levelThree.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getDescribe())) {
                    itemHolder.levelThreeText.setText(bean.getDescribe());
                } else {
                    itemHolder.levelThreeText.setText("");
                }

                break;
        }

        itemHolder.levelOneText.setText(bean.getTopic());

        // The image area is shown first and hidden only when there is no gift URL and no first
        // image; a gift URL takes priority over the first image.
        itemHolder.parentImageContiner.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(bean.getGiftUrl())) {
            itemHolder.firstImageContiner.setVisibility(View.VISIBLE);
            itemHolder.giftContiner.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(bean.getFirstImage())) {
                FrescoUtils.showImage(context, bean.getFirstImage(), itemHolder.firstImage);
            } else {
                itemHolder.parentImageContiner.setVisibility(View.GONE);
            }
        } else {
            itemHolder.giftContiner.setVisibility(View.VISIBLE);
            itemHolder.firstImageContiner.setVisibility(View.GONE);
            FrescoUtils.showGiftImage(context, itemHolder.giftIcon, bean.getGiftUrl());
        }

        // Tags the row view with the position it was bound at.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Holds the view references looked up once per inflated row and forwards taps on the whole row
     * to the listener given at construction.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView imageView;
        ImageView vipIcon;

        TextView userName;
        LinearLayout sexBackground;
        ImageView sexIcon;
        TextView ageText;
        ImageView videoIcon;
        ImageView IDIcon;
        TextView goWay;
        TextView relationLable;


        FrameLayout parentImageContiner;
        LinearLayout giftContiner;
        SimpleDraweeView giftIcon;

        LinearLayout firstImageContiner;
        SimpleDraweeView firstImage;

        RelativeLayout levelOne;
        TextView levelOneText;

        RelativeLayout levelTwo;
        TextView levelTwoText;

        RelativeLayout levelThree;
        TextView levelThreeText;

        RelativeLayout labelLinear;
        TextView labelOne;
        TextView labelTwo;
        TextView labelThree;


        private MyItemClickListener mListener;

        public ItemViewHolder(View convertView, MyItemClickListener listener) {

            super(convertView);
            mListener = listener;
            convertView.setOnClickListener(this);
            imageView = (SimpleDraweeView)convertView. findViewById(R.id.user_header);
            vipIcon = (ImageView)convertView. findViewById(R.id.vip_icon);
            userName= (TextView) convertView.findViewById(R.id.user_nick_name);
            sexBackground = (LinearLayout)convertView.findViewById(R.id.sex_bg);
            sexIcon = (ImageView)convertView.findViewById(R.id.sex_icon);
            ageText = (TextView)convertView.findViewById(R.id.age_range);
            videoIcon = (ImageView)convertView.findViewById(R.id.video_img);
            IDIcon =  (ImageView)convertView.findViewById(R.id.id_card);
            goWay=(TextView)convertView.findViewById(R.id.list_go_way);
            relationLable = (TextView)convertView.findViewById(R.id.where_from_icon);


            parentImageContiner = (FrameLayout)convertView.findViewById(R.id.gift_first_image_container);
            giftContiner = (LinearLayout)convertView.findViewById(R.id.gift_container);
            giftIcon = (SimpleDraweeView)convertView.findViewById(R.id.gift_icon);
            firstImageContiner=(LinearLayout)convertView.findViewById(R.id.first_image_container);
            firstImage = (SimpleDraweeView)convertView.findViewById(R.id.first_image);

            levelOne = (RelativeLayout)convertView.findViewById(R.id.level1);
            levelOneText =  (TextView)convertView.findViewById(R.id.level1_text);

            levelTwo = (RelativeLayout)convertView.findViewById(R.id.level2);
            levelTwoText =  (TextView)convertView.findViewById(R.id.level2_text);

            levelThree = (RelativeLayout)convertView.findViewById(R.id.level3);
            levelThreeText =  (TextView)convertView.findViewById(R.id.level3_text);

            labelLinear = (RelativeLayout)convertView.findViewById(R.id.level4);
            labelOne = (TextView)convertView.findViewById(R.id.label_one);
            labelTwo = (TextView)convertView.findViewById(R.id.label_two);
            labelThree = (TextView)convertView.findViewById(R.id.label_three);



            // autoSize runs once per inflated row, after all lookups.
            AutoUtils.autoSize(convertView);
        }


        @Override
        public void onClick(View v) {
            // Taps are dropped when no listener was given; the position passed on comes from
            // getPosition at tap time.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
