/*
 * Feeds a RecyclerView for a post's detail screen: position 0 is a header that shows the post from
 * a DynamicDetailsBean, and every later position shows one comment from datas. updateHeaderBean
 * sets the header and may replace the comments with those embedded in the post, while addComments
 * appends further pages. Binding fills avatar, name, text and time, and lays out images as one
 * large picture or a three-column grid of up to nine fixed views. Taps on images open
 * PhotoGalleryActivity, a comment avatar opens OneFragmentActivity, and the more icon opens a
 * one-button dialog that either deletes the post through a Volley POST or opens a report page,
 * depending on whether the author matches the stored user ID.
 */
package com.org.microforex.dynamicFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.microforex.R;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.PhotoGalleryActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.CommentBean;
import com.org.microforex.dynamicFragment.bean.DynamicDetailsBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.releaseFragment.adapter.GridViewImageProNoAddAdapter;
import com.org.microforex.utils.DateUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ScreenUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicSpotNewsDetailsCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Comments only; the header is not stored here, so adapter position p maps to datas index p -
     * 1.
     */
    private List<CommentBean.CommentBeanItem> datas = new ArrayList<CommentBean.CommentBeanItem>();
    private LayoutInflater mLayoutInflater;
    private ListViewItemClickListener mItemClickListener;
    private Context context;
    private DynamicDetailsBean headerBean;
    private GridViewImageProNoAddAdapter imagesAdapter;
    /**
     * Number of header rows placed before the comments; getItemViewType, getItemCount and
     * addComments all read it.
     */
    private int mHeaderCount =1;//头部View个数
    public final static int ITEM_TYPE_HEADER = 0;
    public final static int ITEM_TYPE_CONTENT = 1;
    /**
     * Stored by the constructor and not read anywhere else in this adapter.
     */
    private String appointID = "";//指定查询的ID
    /**
     * Created once in the constructor and reused by every delete request; both network callbacks
     * dismiss it.
     */
    private Dialog loadingDialog;
    /**
     * Resource IDs of the nine grid image views, in display order; both holders look up imgview[i]
     * from ImagaId[i].
     */
    private static int[] ImagaId = new int[]{R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5, R.id.img_6, R.id.img_7, R.id.img_8};

    public DynamicSpotNewsDetailsCommentAdapter(Context context, String appointID)
    {
        this.context = context;
        this.appointID = appointID;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ListViewItemClickListener listener)
    {
        this.mItemClickListener = listener;
    }

    /**
     * 清空数据
     * */
    public void clearData()
    {
        // Only empties the list; no notify call is made, so the caller must refresh the view.
        datas.clear();
    }

    /**
     * 加载更多数据
     * @param newDatas
     */
    public void addComments(List<CommentBean.CommentBeanItem> newDatas)
    {
        datas.addAll(newDatas);
        // Equal sizes mean the list was empty before this add, so the whole set is redrawn.
        // Otherwise the range starts after the header and the old rows: 10 existing plus 5 new
        // gives a start of 11 and a count of 5.
        if (datas.size() == newDatas.size())
        {
            notifyDataSetChanged();
        }
        else
        {
            notifyItemRangeInserted(mHeaderCount + datas.size() - newDatas.size() , newDatas.size());
        }
    }

    public CommentBean.CommentBeanItem getItemByPosition(int position)
    {
        // Takes a datas index, not an adapter position: the first comment sits at adapter position
        // 1 but at index 0 here.
        return datas.get(position) ;
    }

    public void updateHeaderBean(DynamicDetailsBean headerBean)
    {
        this.headerBean = headerBean;

        // Comments embedded in the post replace the current list only when there is at least one
        // of them; otherwise the existing comments stay.
        if(headerBean.getComment()!=null && headerBean.getComment().size()!=0)
        {
            datas.clear();
            datas.addAll(headerBean.getComment());
        }
        // A full refresh is needed because the header row and possibly every comment row have
        // changed.
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type values come from getItemViewType; with mHeaderCount at 1, the content branch
        // below matches ITEM_TYPE_CONTENT.
        if (viewType == ITEM_TYPE_HEADER )
        {
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.dynamic_fragment_spot_news_details_heander , parent , false));
        }
        else if (viewType == mHeaderCount) //内容
        {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.dynamic_fragment_hot_spot_news_item , parent , false) ,mItemClickListener) ;
        }
        else
        {
            // Reached only for a type value that getItemViewType does not produce.
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof HeaderViewHolder)
        {
            // The header row always exists (getItemCount counts it), but until updateHeaderBean is
            // called it is left unbound.
            if(headerBean!=null)
            {
                HeaderViewHolder headerHolder=(HeaderViewHolder)holder;
                // Each bind attaches a new listener carrying the author ID and post ID, so the
                // more icon always acts on the post currently shown.
                headerHolder.moreIcon.setOnClickListener(new iconClickListener(headerBean.getUserId(),headerBean.get_id()));
                FrescoUtils.showCircleImage(context,headerHolder.list_img,headerBean.getHeadurl());
                headerHolder.username.setText(headerBean.getNickname());
                headerHolder.tagStr.setText(headerBean.getTag());
                headerHolder.tagStr.setBackgroundResource(R.drawable.cornor_white_bg_5_greenline);
                headerHolder.usercontent.setText(headerBean.getContent());
                headerHolder.publishTimeTextView.setText(DateUtils.MillsToStr(headerBean.getCreateTime()));
                // The header reuses the location_text view, held as joinPerson, to show the
                // comment count.
                headerHolder.joinPerson.setText("评论："+headerBean.getCommentNum());
                headerHolder.publishTimeTextView.setText(DateUtils.MillsToStr(headerBean.getCreateTime()));




                // Hidden first so that a post without images leaves no image area; it is shown
                // again only when the list has entries.
                headerHolder.allImageContainerLayout.setVisibility(View.GONE);
                if(headerBean.getImgUrl()!=null && headerBean.getImgUrl().size()!=0)
                {
                    headerHolder.allImageContainerLayout.setVisibility(View.VISIBLE);
                    headerHolder.ImageParent.setVisibility(View.VISIBLE);
                    // One image is shown large instead of in the grid, and the grid is hidden so
                    // nothing stale from an earlier bind stays on screen.
                    if(headerBean.getImgUrl().size()==1)
                    {
                        headerHolder.showOneImage.setVisibility(View.VISIBLE);
                        headerHolder.gridview.setVisibility(View.GONE);
                        final String imageInfo=(String)headerBean.getImgUrl().get(0);
                        FrescoUtils.showDynamicImage(context, imageInfo , headerHolder.showOneImage);
                        // Sized from the screen: for example, a width of 1080 gives 1080 / 3 * 2 =
                        // 720, and a height of 1920 gives 1920 / 5 * 2 = 768.
                        headerHolder.showOneImage.getLayoutParams().width = App.ScreenWidth/3*2;
                        headerHolder.showOneImage.getLayoutParams().height = App.ScreenHeight/5*2;
                        headerHolder.showOneImage.setOnClickListener(new imageViewOnclick((ArrayList<String>)headerBean.getImgUrl() , 0));
                    }
                    else if(headerBean.getImgUrl().size() > 1)
                    {
                        headerHolder.showOneImage.setVisibility(View.GONE);
                        headerHolder.gridview.setVisibility(View.VISIBLE);
                        // Rows needed for three columns, rounded up: 5 images give 5 / 3 = 1 with
                        // remainder 2, so a becomes 2.
                        int a = headerBean.getImgUrl().size()/3;
                        int b = headerBean.getImgUrl().size()%3;
                        if(b>0)
                        {
                            a++;
                        }

                        // Each cell is a third of the screen width after 80dp and 2dp are taken
                        // off. If dip2px returns 240 and 6 on a 1080-wide screen, each cell is
                        // (1080 - 240 - 6) / 3 = 278, and two rows make the grid 556 high.
                        float width = (App.ScreenWidth - ScreenUtils.dip2px(context, 80)-ScreenUtils.dip2px(context,2))/3;
                        headerHolder.gridview.getLayoutParams().height = (int)(width * a);
                        // All nine cells are hidden first because holders are reused: a holder
                        // that last showed six images would otherwise keep showing cells beyond
                        // the current count.
                        for (int i =0; i < 9 ; i++)
                        {
                            headerHolder.imgview[i].setVisibility(View.GONE);
                        }
                        // Only the first size cells are shown, each as a width by width square, so
                        // the number of cells in the layout limits how many images fit.
                        for (int i =0; i < headerBean.getImgUrl().size(); i++)
                        {
                            headerHolder.imgview[i].setVisibility(View.VISIBLE);
                            headerHolder.imgview[i].getLayoutParams().width = (int)width;
                            headerHolder.imgview[i].getLayoutParams().height =  (int)width;
                            FrescoUtils.showDynamicImage(context, (String)headerBean.getImgUrl().get(i),headerHolder.imgview[i]);
                            // Each cell opens the gallery on the full list with its own index, so
                            // swiping from there shows the other images.
                            headerHolder.imgview[i].setOnClickListener(new imageViewOnclick((ArrayList<String>)headerBean.getImgUrl(),i));
                        }

                    }

                }



            }
        }

        else if(holder instanceof ContentViewHolder)
        {
            ContentViewHolder viewHolder = (ContentViewHolder) holder;
            // Subtracts the single header row; if mHeaderCount changes, this offset has to change
            // with it.
            final CommentBean.CommentBeanItem bean = datas.get(position - 1);
            viewHolder.moreIcon.setOnClickListener(new iconClickListener(bean.getUserId(),bean.get_id()));
            FrescoUtils.showCircleImage(context,viewHolder.list_img,bean.getHeadurl());
            // The comment author's avatar opens OneFragmentActivity with index 2 and the author's
            // ID passed as sessionId.
            viewHolder.list_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent personIntent = new Intent(context, OneFragmentActivity.class);
                    personIntent.putExtra("index", 2);
                    personIntent.putExtra("sessionId", bean.getUserId());
                    context.startActivity(personIntent);
                }
            });
            viewHolder.username.setText(bean.getNickname());
            viewHolder.usercontent.setText(bean.getCommentText());

            viewHolder.publishTimeTextView.setText(DateUtils.MillsToStr(bean.getCreateTime()));
            // In comment rows, location_text shows the commenter's device model instead of a
            // count.
            viewHolder.phoneTypeTextView.setText(bean.getModel());
            viewHolder.publishTimeTextView.setText(DateUtils.MillsToStr(bean.getCreateTime()));
            viewHolder.allImageContainerLayout.setVisibility(View.GONE);
            if(bean.getImgUrl()!=null && bean.getImgUrl ().size()!=0)
            {
                viewHolder.allImageContainerLayout.setVisibility(View.VISIBLE);
                // Unlike the header, comment rows keep one_image_parent hidden; the single image
                // and the grid are still toggled as in the header.
                viewHolder.ImageParent.setVisibility(View.GONE);
                if(bean.getImgUrl().size()==1)
                {
                    viewHolder.showOneImage.setVisibility(View.VISIBLE);
                    viewHolder.gridview.setVisibility(View.GONE);
                    final String imageInfo=(String)bean.getImgUrl().get(0);
                    FrescoUtils.showDynamicImage(context, imageInfo , viewHolder.showOneImage);
                    viewHolder.showOneImage.getLayoutParams().width = App.ScreenWidth/3*2;
                    viewHolder.showOneImage.getLayoutParams().height = App.ScreenHeight/5*2;
                    viewHolder.showOneImage.setOnClickListener(new imageViewOnclick((ArrayList<String>)bean.getImgUrl() , 0));
                }
                else if(bean.getImgUrl().size() > 1)
                {
                    viewHolder.showOneImage.setVisibility(View.GONE);
                    viewHolder.gridview.setVisibility(View.VISIBLE);
                    // Same row count and cell size as in the header: size / 3 rounded up, with
                    // each cell a third of the reduced screen width.
                    int a = bean.getImgUrl().size()/3;
                    int b = bean.getImgUrl().size()%3;
                    if(b>0)
                    {
                        a++;
                    }
                    float width = (App.ScreenWidth - ScreenUtils.dip2px(context, 80)-ScreenUtils.dip2px(context,2))/3;
                    viewHolder.gridview.getLayoutParams().height = (int)(width * a);
                    // Resets all nine cells before showing only as many as this comment has, for
                    // the same reuse reason as in the header.
                    for (int i =0; i < 9 ; i++)
                    {
                        viewHolder.imgview[i].setVisibility(View.GONE);
                    }
                    for (int i =0; i < bean.getImgUrl().size(); i++)
                    {
                        viewHolder.imgview[i].setVisibility(View.VISIBLE);
                        viewHolder.imgview[i].getLayoutParams().width = (int)width;
                        viewHolder.imgview[i].getLayoutParams().height =  (int)width;
                        FrescoUtils.showDynamicImage(context, (String)bean.getImgUrl().get(i),viewHolder.imgview[i]);
                        viewHolder.imgview[i].setOnClickListener(new imageViewOnclick((ArrayList<String>)bean.getImgUrl(),i));
                    }

                }
            }
        }
    }



    // 定义的头部ViewHolder，绑定View
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of the header row, looked up once from the header layout so each bind only updates
         * their content.
         */
        SimpleDraweeView list_img;
        TextView username;
        ImageView moreIcon;
        TextView tagStr;
        TextView usercontent;
        TextView publishTimeTextView;

        LinearLayout allImageContainerLayout;//全部的图片的父容器 0 1 >1
        LinearLayout ImageParent;  //显示一张图片的图片的父容器 =1
        GridLayout gridview; // 图片列表的父容器 >1
        SimpleDraweeView showOneImage;//显示一张图片的图片 = 1
        TextView joinPerson;//评论数
        /**
         * Exactly nine slots, filled from ImagaId in the constructor; grid binding indexes this
         * array by image number.
         */
        SimpleDraweeView imgview[] = new SimpleDraweeView[9];
        public HeaderViewHolder(View headerView) {
            super(headerView);
            list_img=(SimpleDraweeView) headerView.findViewById(R.id.listuserimg);
            username=(TextView) headerView.findViewById(R.id.username);
            moreIcon = (ImageView)headerView.findViewById(R.id.more_icon);
            tagStr=(TextView) headerView.findViewById(R.id.tag_text);
            usercontent=(TextView) headerView.findViewById(R.id.usercontent);
            allImageContainerLayout=(LinearLayout) headerView.findViewById(R.id.all_image_style);
            ImageParent =(LinearLayout) headerView.findViewById(R.id.one_image_parent);
            gridview=(GridLayout)headerView.findViewById(R.id.gridview);
            showOneImage=(SimpleDraweeView) headerView.findViewById(R.id.showimage);
            for (int i =0; i < 9 ; i++)
            {
                imgview[i] = (SimpleDraweeView)headerView.findViewById(ImagaId[i]);
            }
            // location_text is held as joinPerson because the header uses it for the comment
            // count.
            joinPerson = (TextView)headerView.findViewById(R.id.location_text);
            publishTimeTextView = (TextView)headerView.findViewById(R.id.time_dynamic);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With mHeaderCount at 1, only position 0 is the header and every other position is a
        // comment.
        return (mHeaderCount != 0 && position < mHeaderCount) ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The header is counted even when there are no comments, so the list always has at least
        // one row.
        return mHeaderCount + datas.size();
    }

    public static class ContentViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {


        SimpleDraweeView list_img;
        TextView username;
        ImageView moreIcon;
        TextView usercontent;
        TextView publishTimeTextView;
        TextView phoneTypeTextView;
        LinearLayout allImageContainerLayout;//全部的图片的父容器 0 1 >1
        LinearLayout ImageParent;  //显示一张图片的图片的父容器 =1
        GridLayout gridview; // 图片列表的父容器 >1
        SimpleDraweeView showOneImage;//显示一张图片的图片 = 1

        private ListViewItemClickListener mListener;
        SimpleDraweeView imgview[] = new SimpleDraweeView[9];
        public ContentViewHolder(View convertView , ListViewItemClickListener listener) {
            super(convertView);
            this.mListener = listener;
            // The whole row is clickable and passes its position to the listener given at
            // construction.
            convertView.setOnClickListener(this);
            list_img=(SimpleDraweeView) convertView.findViewById(R.id.listuserimg);
            username=(TextView) convertView.findViewById(R.id.username);
            moreIcon = (ImageView)convertView.findViewById(R.id.more_icon);
            usercontent=(TextView) convertView.findViewById(R.id.usercontent);
            allImageContainerLayout=(LinearLayout) convertView.findViewById(R.id.all_image_style);
            ImageParent =(LinearLayout) convertView.findViewById(R.id.one_image_parent);
            gridview=(GridLayout)convertView.findViewById(R.id.gridview);
            showOneImage=(SimpleDraweeView) convertView.findViewById(R.id.showimage);
            for (int i =0; i < 9 ; i++)
            {
                imgview[i] = (SimpleDraweeView)convertView.findViewById(ImagaId[i]);
            }
            phoneTypeTextView = (TextView)convertView.findViewById(R.id.location_text);
            publishTimeTextView = (TextView)convertView.findViewById(R.id.time_dynamic);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Passes the adapter position, header included: tapping the first comment reports
                // 1, which getItemByPosition(0) resolves.
                mListener.onItemClick(v , getPosition());
            }
        }
    }


    public interface ListViewItemClickListener
    {
        void onItemClick(View view , int postion);

    }

    /**
     * 单张图片的点击事件
     */
    class imageViewOnclick implements  View.OnClickListener{
        /**
         * Holds the image list of the post or comment that was bound, plus the index of the tapped
         * image.
         */
        private ArrayList<String> list = new ArrayList<>();
        private int index = 0;
        public imageViewOnclick(ArrayList<String> list,int index){
            this.list = list;
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            Intent priview = new Intent(context,PhotoGalleryActivity.class);
            // PhotoGalleryActivity gets the full path list, the starting index and ifNeedEdit set
            // to false.
            priview.putStringArrayListExtra("pathList",list);
            priview.putExtra("currentIndex",index);
            priview.putExtra("ifNeedEdit",false);
            context.startActivity(priview);
        }
    }

    /**
     * 更多图标点击事件
     */
    class iconClickListener implements  View.OnClickListener{
        /**
         * Author of the tapped post or comment, compared against the stored user ID to pick which
         * action is offered.
         */
        private String currentUserID ;
        private String msgID ;
        public iconClickListener(String currentUserID,String msgID)
        {
            this.currentUserID = currentUserID ;
            this.msgID = msgID;
        }
        @Override
        public void onClick(View v) {
            // Only the more icon is handled; this listener is not attached to any other view in
            // this adapter.
            switch (v.getId())
            {

                case R.id.more_icon:
                    // The stored userID decides the choice: the author gets a delete button, and
                    // anyone else gets a report button.
                    if(currentUserID.equals(PreferenceUtils.read(context,"userID","")))
                    {
                        // The button handler dismisses whatever dialog the shared field holds at
                        // that moment, which is the dialog created by this click.
                        shareOrCompalindialog= LoadingUtils.createDialogOneButton(context, "删除", R.mipmap.delete, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareOrCompalindialog.dismiss();
                                // The ID passed is the one captured at bind time, which for a
                                // comment row is that comment's ID.
                                daDeleteTask(msgID);
                            }
                        });
                    }
                    else
                    {
                        shareOrCompalindialog=LoadingUtils.createDialogOneButton(context, "举报", R.mipmap.complaints, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareOrCompalindialog.dismiss();
                                // Opens OneFragmentActivity with index 68, the post or comment ID
                                // as msgID, and a fixed tag string.
                                Intent intent = new Intent(context, OneFragmentActivity.class);
                                intent.putExtra("index", 68);
                                intent.putExtra("msgID", msgID);
                                intent.putExtra("tag","热点话题");
                                context.startActivity(intent);
                            }
                        });
                    }
                    // Shown after either branch has stored its dialog in the shared field.
                    shareOrCompalindialog.show();
                    break;
            }
        }
    }

    /**
     * Shared by every iconClickListener; each tap overwrites it with a new dialog so the button
     * handlers can dismiss it.
     */
    Dialog shareOrCompalindialog=null;
    /**
     * 删除动态
     */
    public void daDeleteTask(String msgID)
    {
        // Deleting needs a login token; without one, a login prompt is shown and no request is
        // sent.
        String TOKEN= PreferenceUtils.read(context,"token","");
        if(TOKEN==null || TOKEN.equals(""))
        {
            ToastUtil.showLongToast(context, context.getResources().getString(R.string.login_frist));
            return;
        }
        // Shown before the request is queued; the success and error callbacks below both dismiss
        // it.
        loadingDialog.show();
        Map<String, String> map=new HashMap<String, String>();
        map.put("id",msgID);
        // The token is appended to DynamicDeleteUrl and the ID goes in the POST body as id; Volley
        // runs these callbacks on the main thread.
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.DynamicDeleteUrl + TOKEN, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                PrintlnUtils.print("删除动态    result  ：  " + resp.toString());

                try {
                    // errcode 0 means the delete succeeded and any other code means it failed; in
                    // both cases only a toast reports the result and datas is not changed.
                    if(resp.getInt("errcode")==0)
                    {
                        Toast.makeText(context, "删除动态成功", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        Toast.makeText(context, "删除动态失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A response with no errcode lands here; the loading dialog has already been
                    // dismissed, so only the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // Network and server errors end with a generic error toast after the dialog is
                // closed.
                ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));

            }
        }, map));
    }

}
