/*
 * Shows phone contacts in a ListView grouped under first-letter headers, each row with a default
 * avatar, the name and an add button. The header letter comes from converterToFirstSpell, which
 * turns each Chinese char of a name into its uppercase pinyin initial. The add button posts the
 * contact's phone number with the stored token to ask whether the number belongs to a platform
 * user. A platform user gets a success toast; any other number opens the SMS composer with an
 * invitation text. getPositionForSection finds the first row under a given letter for fast
 * scrolling.
 */
package com.org.microforex.chatFragment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.org.microforex.R;
import com.org.microforex.application.App;
import com.org.microforex.chatFragment.bean.ContactsAllTypeViewHolder;
import com.org.microforex.chatFragment.bean.PhoneContactsBean;
import com.org.microforex.utils.LoadingUtils;
import com.org.microforex.utils.PreferenceUtils;
import com.org.microforex.utils.PrintlnUtils;
import com.org.microforex.utils.ToastUtil;
import com.org.microforex.utils.URLUtils;
import com.org.microforex.utils.VolleryPostJsonRequest;
import com.org.microforex.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONObject;

public class ContactsAllTypeAdapter extends BaseAdapter implements SectionIndexer {

    private List<PhoneContactsBean> contactList=new ArrayList<>();
    private Context mContext;
    /**
     * Created once in the constructor; each request shows it and both response listeners dismiss
     * it.
     */
    private Dialog loadingDialog;

    public ContactsAllTypeAdapter(Context mContext, List<PhoneContactsBean> list) {
        this.mContext = mContext;
        loadingDialog= LoadingUtils.createLoadingDialog(mContext);
        // The caller's list is kept by reference, so its later changes appear once the list is
        // refreshed.
        this.contactList=list;
    }

    @Override
    public int getCount() {
        return contactList.size();
    }

    @Override
    public Object getItem(int pos) {
        return contactList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final PhoneContactsBean user =contactList.get(position);
        ContactsAllTypeViewHolder viewHolder=null;

        if (view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.activity_contacts_phone_item,null);
            viewHolder=new ContactsAllTypeViewHolder();
            viewHolder.tvCatalog=(TextView)view.findViewById(R.id.contactitem_catalog);
            viewHolder.ivAvatar=(RoundImageView) view.findViewById(R.id.contactitem_avatar_iv);
            viewHolder.tvNick=(TextView)view.findViewById(R.id.contactitem_nick);
            viewHolder.addButton = (TextView) view.findViewById(R.id.add_button);
            view.setTag(viewHolder);
        }else {
            viewHolder=(ContactsAllTypeViewHolder)view.getTag();
        }

        // 展示部分
        String catalog = converterToFirstSpell(user.getName()).substring(0, 1);
        if (position == 0) {
            viewHolder.tvCatalog.setVisibility(View.VISIBLE);
            // 设置分组首字母的首字
            viewHolder.tvCatalog.setText(catalog);
        } else {
            // A header shows only when the initial differs from the previous row's, so the list
            // must be sorted by initial for each letter to appear once.
            String lastCatalog = converterToFirstSpell(contactList.
                    get(position - 1).getName().substring(0, 1));
            if (catalog.equals(lastCatalog)) {// 判断是否是同一组
                viewHolder.tvCatalog.setVisibility(View.GONE);
            } else {
                viewHolder.tvCatalog.setVisibility(View.VISIBLE);
                viewHolder.tvCatalog.setText(catalog);
            }
        }
        // Every row gets the same default avatar.
        viewHolder.ivAvatar.setImageResource(R.mipmap.avatar_def);
        viewHolder.tvNick.setText(user.getName());
        // The listener is set again on every bind so a recycled row sends the phone number of the
        // contact it now shows.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriendsTask(user.getPhone());
            }
        });
        return view;
    }

    public void addFriendsTask(final String phoneNum){
        String TOKEN= PreferenceUtils.read(mContext,"token","");
        // Without a stored token only a login prompt is shown and no request is made.
        if (TOKEN==null||TOKEN.equals("")){
            ToastUtil.showLongToast(mContext, mContext.getResources().getString(R.string.login_frist));
        }
        else {
            loadingDialog.show();
            Map<String, String> map = new HashMap<>();
            // The phone number goes in the request body under the key "telphone".
            map.put("telphone", phoneNum);

            // The token is appended to the query URL; responses arrive through the Volley
            // listeners below.
            VolleryPostJsonRequest volleyJsonObjectRequest = new VolleryPostJsonRequest(Request.Method.POST, URLUtils.IsWYHUserURL +TOKEN, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject resp) {
                    loadingDialog.dismiss();
                    PrintlnUtils.print("判断是否为平台用户    result  ：  " + resp.toString());
                    try {
                        // errcode 0 means the check ran; "result" then says whether the number
                        // belongs to a platform user.
                        if (resp.getInt("errcode") == 0) {
                            boolean isWygUser = resp.getBoolean("result");
                            // For a platform user only a toast is shown here.
                            if (isWygUser)
                                Toast.makeText(mContext,"请求发送成功！",Toast.LENGTH_SHORT).show();
                            else
                                sendSmsWithBody(mContext,phoneNum,"我刚刚注册了《旁人》，找到了很多同城老乡、校友、同行等！\n" +
                                        "旁人为你连接身边的人，突破熟人小圈子，跨越陌生亲切度！\n"+
                                        "一款很不错的人脉交友软件，推荐你试试！点击链接http://download.example/app下载，邀请码填我的手机号码， 回T退订");
                        } else
                            Toast.makeText(mContext,resp.getString("errmsg"), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        // A missing or mistyped key is printed and a short failure message is shown;
                        // the loading dialog is already dismissed by then.
                        e.printStackTrace();
                        Toast.makeText(mContext,"操作失败",Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the dialog closes and a network error toast is shown.
                    loadingDialog.dismiss();
                    ToastUtil.showLongToast(mContext,mContext.getResources().getString(R.string.net_work_error));
                }
            }, map);
            // Queued on the app-wide Volley queue, which delivers responses on the main thread.
            App.getInstance().getRequestQueue().add(volleyJsonObjectRequest);
        }
    }

    // 短信发送
    public void sendSmsWithBody(Context context, String number, String body) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app with the number and the body
        // filled in; the user still has to send it.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + number));
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan: section is compared as a char code, so section 'Z' (90) matches the row for
        // "张三". Returns -1 when no name starts with that letter.
        for (int i = 0; i < contactList.size(); i++) {
            String l = converterToFirstSpell(contactList.get(i).getName().substring(0, 1));
            char firstChar = l.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0, and getSections below returns null.
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Replaces every char above 128 that has a pinyin reading with the first letter of its first
     * reading, uppercase and without tone. Other chars are kept as they are, so "李a1" becomes "La1". A null name
     * gives "" through the outer catch.
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        try {
            char[] nameChar = chines.toCharArray();
            HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < nameChar.length; i++) {
                if (nameChar[i] > 128) {
                    try {
                        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(
                                nameChar[i], defaultFormat);
                        pinyinName += pinyins != null && pinyins.length > 0 ? pinyins[0].charAt(0) : nameChar[i];
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        // After a format error that char is dropped rather than kept.
                        e.printStackTrace();
                    }
                } else {
                    pinyinName += nameChar[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pinyinName;
    }

}
