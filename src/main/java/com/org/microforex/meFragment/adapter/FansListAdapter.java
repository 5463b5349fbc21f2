/*
 * Shows a list of users in a RecyclerView, each row with a circular avatar, a nickname and two
 * text buttons. Rows arrive through addMoreItem, which appends pages to the adapter-owned datas
 * list. Tapping the avatar opens OneFragmentActivity for that user. The two buttons call
 * startNetGuanZhuTask and startNetLaHeiTask, which POST the user's id with the stored token
 * through the app's Volley queue. Their success callbacks edit datas by the bound position and
 * refresh the whole list. Both send the user to LoginActivity when no token is stored or the
 * server answers errcode 40001.
 */
package com.org.microforex.meFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.org.autolayout.utils.AutoUtils;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.application.App;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.meFragment.bean.FansBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FansListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * One loading dialog shared by both network calls; each call shows it before queueing the
     * request, and both of that request's callbacks dismiss it.
     */
    private Dialog loadingDialog;
    private LayoutInflater mInflater;
    /**
     * Backing list for every row; positions from onBindViewHolder and from the network callbacks
     * index into it directly.
     */
    private List<FansBean.UserBean> datas = new ArrayList<>();


    public FansListAdapter(Context context) {
        this.context = context;
        loadingDialog = LoadingUtils.createLoadingDialog(context);
        mInflater = LayoutInflater.from(context);
    }

    public FansBean.UserBean getItemObject(int position) {
        return datas.get(position);
    }

    /**
     * Appends a page and tells the RecyclerView how much changed. If datas now holds exactly the
     * new items, it was empty before, so the whole list is refreshed; otherwise only the appended
     * range is announced. Example: 10 rows plus 5 new gives size 15, so
     * notifyItemRangeInserted(10, 5). A null list makes addAll throw.
     */
    public void addMoreItem(List<FansBean.UserBean> newDatas) {
        datas.addAll(newDatas);
        if (datas.size() == newDatas.size()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getItemCount() - newDatas.size(), newDatas.size());
        }
    }

    /**
     * Empties the list without any notify call, so the RecyclerView keeps showing its old rows
     * until a later notification.
     */
    public void clearData() {
        datas.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = mInflater.inflate(R.layout.me_fragment_fans_item, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listeners below capture this bean and this position, so they act on the row as it
        // was when bound.
        final FansBean.UserBean bean = datas.get(position);
        FrescoUtils.showCircleImage(context, ((ItemViewHolder) holder).imageView, bean.getHeadurl());
        ((ItemViewHolder) holder).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar tap passes index 2 and the user's id as sessionId to
                // OneFragmentActivity.
                Intent personIntent = new Intent(context, OneFragmentActivity.class);
                personIntent.putExtra("index", 2);
                personIntent.putExtra("sessionId", bean.getUserId());
                context.startActivity(personIntent);
            }
        });

        ((ItemViewHolder) holder).userName.setText(bean.getNickname());
        ((ItemViewHolder) holder).laHeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintlnUtils.print("拉黑" + " ------------------   " + position + "         " + bean.getUserId() + "");
                startNetLaHeiTask(position, bean.getUserId());
            }
        });

        // Relation 0 and any unknown value get the first label; 1 and 2 both get the second label,
        // which the click handler below treats as already followed.
        switch (bean.getRelation()) {
            case 0:
                ((ItemViewHolder) holder).guanZhuButton.setText("关注");
                break;
            case 1:
                ((ItemViewHolder) holder).guanZhuButton.setText("已关注");
                break;
            case 2:
                ((ItemViewHolder) holder).guanZhuButton.setText("已关注");
                break;
            default:
                ((ItemViewHolder) holder).guanZhuButton.setText("关注");
                break;
        }

        ((ItemViewHolder) holder).guanZhuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintlnUtils.print("关注" + " ------------------   " + position + "         " + bean.getUserId() + "");
                // The decision reads the button's current text, not bean.getRelation(), so only
                // rows showing the relation-0 label send a request; the others just show a toast.
                if (((ItemViewHolder) holder).guanZhuButton.getText().toString().equals("关注")) {
                    startNetGuanZhuTask(position, bean.getUserId());
                } else {
                    ToastUtil.showShortToast(context, "已关注");
                }
            }
        });
        holder.itemView.setTag(position);
    }


    //关注
    public void startNetGuanZhuTask(final int position, String useredID) {
        // Reads the token saved under the key "token"; a null or empty token skips the request and
        // opens LoginActivity instead.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // The target user's id goes in the tarId parameter, while the token is appended to the
            // URL.
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.GuanZhuURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    // Dismissed first in both callbacks so the dialog closes whatever the response
                    // holds.
                    loadingDialog.dismiss();
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        if (resp.getInt("errcode") == 0) {
                            // Setting relation to 1 and refreshing rebinds the row, so its button
                            // switches to the followed label and later taps no longer send
                            // requests.
                            datas.get(position).setRelation(1);
                            notifyDataSetChanged();
                            Toast.makeText(context, "关注成功！", Toast.LENGTH_SHORT).show();
                        } else if (resp.getInt("errcode") == 40001) {
                            // Errcode 40001 sends the user to LoginActivity; any other non-zero
                            // code shows the server's errmsg.
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(context, resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        // A missing errcode or errmsg field throws JSONException, which is only
                        // printed; the dialog is already closed by then.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // Network or HTTP failures only show the net_work_error string; datas is left
                    // unchanged.
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
        }
    }

    //拉黑
    public void startNetLaHeiTask(final int position, String useredID) {
        // Same token check, request shape and errcode handling as startNetGuanZhuTask, but the
        // request goes to URLUtils.LaHeiUserURL.
        String TOKEN = PreferenceUtils.read(context, "token", "");
        if (TOKEN != null && !TOKEN.equals("")) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            map.put("tarId", useredID);
            App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST, URLUtils.LaHeiUserURL + TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("关注    result  ：  " + resp.toString());
                    try {
                        if (resp.getInt("errcode") == 0) {
                            // Removes the row at the position captured when the button was bound.
                            // notifyDataSetChanged then rebinds every visible row, so the
                            // remaining rows capture their new, shifted positions for later taps.
                            datas.remove(position);
                            notifyDataSetChanged();
                            Toast.makeText(context, "拉黑成功！", Toast.LENGTH_SHORT).show();
                        } else if (resp.getInt("errcode") == 40001) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            context.startActivity(loginIntent);
                        } else {
                            ToastUtil.showLongToast(context, resp.getString("errmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(context, context.getResources().getString(R.string.net_work_error));
                }
            }, map));
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            context.startActivity(loginIntent);
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }


    /**
     * Holds the avatar, the nickname and the two button views from me_fragment_fans_item; the bind
     * code casts every holder to this type.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView userName, laHeiButton, guanZhuButton;

        public ItemViewHolder(View convertView) {
            super(convertView);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.user_icon);
            userName = (TextView) convertView.findViewById(R.id.user_name);
            laHeiButton = (TextView) convertView.findViewById(R.id.lahei_button);
            guanZhuButton = (TextView) convertView.findViewById(R.id.guanzhu_button);
            AutoUtils.autoSize(convertView);
        }

    }


}
