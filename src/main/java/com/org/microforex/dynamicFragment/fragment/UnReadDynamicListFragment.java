package com.org.microforex.dynamicFragment.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.example.xrecyclerview.XRecyclerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.org.microforex.R;
import com.org.microforex.activity.LoginActivity;
import com.org.microforex.activity.OneFragmentActivity;
import com.org.microforex.activity.RiHuiDetailsActivity;
import com.org.microforex.application.App;
import com.org.microforex.dynamicFragment.bean.UnReadDynamicBean;
import com.org.microforex.fresco.FrescoUtils;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description : 未读消息 (OneFragmentActivity index 84). Lists what is new about the user's posts:
 * argument unreadType 3 for dynamics (the feed's "你有 N 条新消息"), 1 for appointments (评论留言).
 * A row opens its post.
 */
public class UnReadDynamicListFragment extends Fragment implements XRecyclerView.LoadingListener {

    private int unreadType;
    private int currentIndex = 1;
    private XRecyclerView recyclerView;
    private UnReadAdapter adapter;
    public Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_un_read_dynamic_list, container, false);
        unreadType = getArguments().getInt("unreadType");
        loadingDialog = LoadingUtils.createLoadingDialog(getActivity());

        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        TextView middleTitle = (TextView) rootView.findViewById(R.id.header_title);
        middleTitle.setText(unreadType == 3 ? "动态消息" : "评论留言");

        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new UnReadAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);

        loadingDialog.show();
        startNetWorkTask();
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
    public void onRefresh() {
        currentIndex = 1;
        startNetWorkTask();
    }

    @Override
    public void onLoadMore() {
        currentIndex++;
        startNetWorkTask();
    }

    /**
     * POST GetNewRelativeMeUrl + token with currentPage, pageSize 20 and type (the unreadType).
     * A reply without errcode is the page; 40001 opens login, another errcode shows errmsg.
     */
    public void startNetWorkTask() {
        String TOKEN = PreferenceUtils.read(getActivity(), "token", "");
        if (TextUtils.isEmpty(TOKEN)) {
            loadingDialog.dismiss();
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("timeout", true);
            startActivity(loginIntent);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("currentPage", currentIndex + "");
        map.put("pageSize", "20");
        map.put("type", unreadType + "");
        App.getInstance().getRequestQueue().add(new VolleryPostJsonRequest(Request.Method.POST,
                URLUtils.GetNewRelativeMeUrl + TOKEN, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                try {
                    if (!resp.has("errcode")) {
                        UnReadDynamicBean bean = new Gson().fromJson(resp.toString(), UnReadDynamicBean.class);
                        if (currentIndex == 1) {
                            adapter.clearData();
                        }
                        if (bean.getRelevantList().size() == 0) {
                            recyclerView.noMoreLoading();
                        }
                        adapter.addMoreItem(bean.getRelevantList());
                    } else if (resp.getInt("errcode") == 40001) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        loginIntent.putExtra("timeout", true);
                        startActivity(loginIntent);
                    } else {
                        ToastUtil.showShortToast(getActivity(), resp.getString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                recyclerView.refreshComplete();
                if (currentIndex > 1) {
                    currentIndex--;
                }
                if (isAdded())
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.net_work_error));
            }
        }, map));
    }

    /**
     * Opens the post of a row: a dynamic's details (index 41), else RiHuiDetailsActivity.
     */
    private void openItem(UnReadDynamicBean.RelevantListBean bean) {
        Intent intent;
        if (unreadType == 3) {
            intent = new Intent(getActivity(), OneFragmentActivity.class);
            intent.putExtra("index", 41);
            intent.putExtra("msgID", bean.getTargetId());
        } else {
            intent = new Intent(getActivity(), RiHuiDetailsActivity.class);
            intent.putExtra("id", bean.getTargetId());
            intent.putExtra("msgType", bean.getMsgType());
        }
        startActivity(intent);
    }

    private class UnReadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<UnReadDynamicBean.RelevantListBean> datas = new ArrayList<>();

        UnReadAdapter(Context context) {
            this.context = context;
        }

        void addMoreItem(List<UnReadDynamicBean.RelevantListBean> newDatas) {
            datas.addAll(newDatas);
            notifyDataSetChanged();
        }

        void clearData() {
            datas.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_un_read_dynamic_list_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final UnReadDynamicBean.RelevantListBean bean = datas.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            FrescoUtils.showCircleImage(context, itemHolder.userHeader, bean.getHeadurl());
            itemHolder.userName.setText(bean.getNickname());
            itemHolder.content.setText(bean.getContent());
            itemHolder.time.setText(bean.getFormatCreateTime());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openItem(bean);
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView userHeader;
        TextView userName;
        TextView content;
        TextView time;

        ItemViewHolder(View convertView) {
            super(convertView);
            userHeader = (SimpleDraweeView) convertView.findViewById(R.id.user_header);
            userName = (TextView) convertView.findViewById(R.id.user_name);
            content = (TextView) convertView.findViewById(R.id.content_text);
            time = (TextView) convertView.findViewById(R.id.time_text);
        }
    }
}
