/*
 * Builds the app's custom dialogs: loading spinners, one- and two-button prompts, a gift purchase
 * prompt, bottom action sheets, a share panel and a payment result notice. Every builder follows
 * the same path: inflate a layout with no parent, look up its dialog_view container, fill in texts
 * and attach the caller's click listeners, then wrap the container in a Dialog styled with
 * R.style.loading_dialog and sized with FILL_PARENT params. No method keeps state or calls show()
 * or dismiss(). The caller must show the returned Dialog and keep a reference to close it, because
 * the listeners receive only the clicked view, never the dialog.
 */
package com.org.microforex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.microforex.R;

public class LoadingUtils {
	/**
	 * 得到自定义的progressDialog
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// Loading dialog with a visible message, built from the round loading layout; the caller
		// shows it and dismisses it when the work ends.
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null parent drops the layout root's own size attributes, which is why
		// setContentView below passes explicit FILL_PARENT params.
		View v = inflater.inflate(R.layout.loading_view_round, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息

		// R.style.loading_dialog is the one style shared by every builder here, so the window
		// background and framing of all these dialogs come from it.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// With true, the back key dismisses the dialog without running any listener, so callers
		// must not rely on a listener to clean up.
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	/**
	 * 得到自定义的progressDialog
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {
		// Message-less variant that uses loading_view instead of the round layout; GONE, unlike
		// INVISIBLE, frees the tip's space so only the indicator remains.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_view, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setVisibility(View.GONE);// 隐藏提示文字


		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	/**
	 * 得到自定义的progressDialog 不可点击
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingNoclickDialog(Context context) {
		// Same view as the previous builder; only cancelability differs.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_view, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setVisibility(View.GONE);// 隐藏提示文字


		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// The back key cannot close this dialog, so it stays up until code calls dismiss() on the
		// returned reference.
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	/**
	 * 正中间弹出两个按钮Dlaog
	 * @param context
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param rightStr
	 * @param back
	 * @param submit
	 * @return
	 */
	public static Dialog createDialogTwoButton(Context context, String title,String content, String leftStr,String rightStr,
											   View.OnClickListener back, View.OnClickListener submit) {
		// Centered prompt whose four texts all come from the arguments. The back listener is wired
		// to the left button and submit to the right; neither closes the dialog by itself.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_view_two_button, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		//设置标题
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(title);
		//设置内容
		TextView contentText = (TextView) v.findViewById(R.id.content_textview);
		contentText.setText(content);
		//设置左侧按钮
		TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
		backButtonText.setText(leftStr);
		// A null listener leaves the button tappable but doing nothing, because setOnClickListener
		// still marks the view clickable.
		backButtonText.setOnClickListener(back);
		//设置右侧按钮
		TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
		submitButtonText.setText(rightStr);
		submitButtonText.setOnClickListener(submit);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	/**
	 * 正中间弹出一个按钮Dlaog
	 * @param context
	 * @param title
	 * @param content
	 * @param leftStr
	 * @param back
	 * @return
	 */
	public static Dialog createDialogOneSubmitButton(Context context, String title,String content, String leftStr,View.OnClickListener back) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Shares the noheader layout with the title-and-content createDialogOneButton overload,
		// but also sets the button text from leftStr.
		View v = inflater.inflate(R.layout.dialog_view_one_button_noheader, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		//设置标题
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(title);
		//设置内容
		TextView contentText = (TextView) v.findViewById(R.id.content_textview);
		contentText.setText(content);
		//设置按钮
		TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
		backButtonText.setText(leftStr);
		backButtonText.setOnClickListener(back);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	  /**
	   * Image variant: img must be a drawable resource id, and the whole LinearLayout with id
	   * button is the tap target rather than a text view.
	   */
	  public static Dialog createDialogOneButton(Context context,String title,int img,View.OnClickListener listener) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_view_tousu_fenxiang, null);// 得到加载view
            LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

            //设置标题
            TextView titleText = (TextView) v.findViewById(R.id.text);
            titleText.setText(title);
            ImageView icon = (ImageView)v.findViewById(R.id.img_icon);
            icon.setImageResource(img);

            LinearLayout button = (LinearLayout)v.findViewById(R.id.button);
            button.setOnClickListener(listener);
            Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
            loadingDialog.setCancelable(true);// 可以用“返回键”取消
            loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

            return loadingDialog;

        }
	/**
	 * 正中间弹出一个按钮Dlaog
	 * @param context
	 * @param title
	 * @param content
	 * @param listener
	 * @return
	 */
	public static Dialog createDialogOneButton(Context context, String title,String content, View.OnClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Same noheader layout as createDialogOneSubmitButton, but the button text is never set,
		// so it shows whatever text the layout defines.
		View v = inflater.inflate(R.layout.dialog_view_one_button_noheader, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		//设置标题
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(title);
		//设置内容
		TextView contentView = (TextView) v.findViewById(R.id.content_textview);
		contentView.setText(content);
		//设置按钮
		TextView button = (TextView) v.findViewById(R.id.back_button);
		button.setOnClickListener(listener);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}
	/**
	 * 动态的下方弹出Dialog
	 * @param context
	 * @param attentionListener
	 * @param reportListener
	 * @param blackListener
	 * @param cancleListener
	 * @return
	 */
	public static Dialog createDynamicActionSheet(Context context, View.OnClickListener attentionListener,View.OnClickListener reportListener,View.OnClickListener blackListener,
												  View.OnClickListener cancleListener) {
		// Bottom action sheet with four actions. It is a full-screen dialog whose root container
		// also acts as a cancel target.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_view_dynamic_more, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

		// Taps on the backdrop that no button consumes reach the root and run cancleListener, so
		// tapping outside the sheet behaves like the cancel button.
		layout.setOnClickListener(cancleListener);
		//实例化四个按钮
		TextView attentionButton  = (TextView) v.findViewById(R.id.attention_but);
		TextView reportButton  = (TextView) v.findViewById(R.id.report_but);
		// The variable backButton holds the black_button view and is wired to blackListener.
		TextView backButton = (TextView) v.findViewById(R.id.black_button);
		TextView cancelButton = (TextView) v.findViewById(R.id.cancle_button);

		attentionButton.setOnClickListener(attentionListener);
		reportButton.setOnClickListener(reportListener);
		backButton.setOnClickListener(blackListener);
		cancelButton.setOnClickListener(cancleListener);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));// 设置布局

		// Runs after setContentView on the same window. Clearing the decor padding and forcing
		// both window dimensions to FILL_PARENT makes the content reach every screen edge, so the
		// root covers the whole screen and catches backdrop taps.
		Window win = loadingDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		// setAttributes is what pushes the changed width and height to the window; editing lp
		// alone would leave the window at its style size.
		win.setAttributes(lp);

		return loadingDialog;

	}
	/**
	 * 动态的删除Dialog
	 * @param context
	 * @param deleteListener
	 * @param cancleListener
	 * @return
	 */
	public static Dialog createDynamicDelete(Context context, View.OnClickListener deleteListener,View.OnClickListener cancleListener) {
		// Two-action version of the bottom sheet: delete plus cancel. The root again forwards
		// backdrop taps to cancleListener, and the window is sized the same way.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_view_dynamic_more_delete, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

		layout.setOnClickListener(cancleListener);
		//实例化两个按钮
		TextView deleteButton  = (TextView) v.findViewById(R.id.delete_but);
		TextView cancelButton = (TextView) v.findViewById(R.id.cancle_button);

		deleteButton.setOnClickListener(deleteListener);
		cancelButton.setOnClickListener(cancleListener);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));// 设置布局

		Window win = loadingDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);

		return loadingDialog;

	}
	/**
	 * 礼物对话框!
	 * @param context
	 * @param title
	 * @param name
	 * @param price
	 * @param gifturl
	 * @param back
	 * @param submit
	 */
	public static Dialog createDialogTwoButtonInGift(Context context, String title, final String name , final int price , String gifturl,View.OnClickListener back, View.OnClickListener submit) {
			// Purchase prompt for one gift: title, gift image and a generated price line. Button
			// texts come from the layout.
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.dialog_view_two_button_gift, null);// 得到加载view
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

			//设置标题
			TextView titleText = (TextView) v.findViewById(R.id.title_text);
			titleText.setText(title);

		    ImageView imageView = (ImageView) v.findViewById(R.id.gift_img);
		    // Hands gifturl and the target view to UniversalImageLoadTool, which puts the image
		    // into the view.
		    UniversalImageLoadTool.disPlay(gifturl,imageView);
			//设置内容
			TextView contentText = (TextView) v.findViewById(R.id.content_textview);
			// Builds the message from its arguments, e.g. name "花" and price 10 give
			// "您将购买“花”，需10金币！".
			contentText.setText("您将购买“"+name+"”，需"+price+"金币！");
			//设置左侧按钮
			TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
			backButtonText.setOnClickListener(back);
			//设置右侧按钮
			TextView submitButtonText = (TextView) v.findViewById(R.id.submit_button);
			submitButtonText.setOnClickListener(submit);

			Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

			loadingDialog.setCancelable(true);// 可以用“返回键”取消
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

			return loadingDialog;


	}

	/**
	 * 弹出分享对话框
	 * @param context
	 * @param weiXinListener
	 * @param friendCricleListener
	 * @param QQLis
	 * @param QQKongJianLis
	 * @return
     */
	public static Dialog shareDialog(Context context,View.OnClickListener weiXinListener,View.OnClickListener friendCricleListener,View.OnClickListener QQLis
	, View.OnClickListener QQKongJianLis){
		// Share panel with four tiles, each a LinearLayout tied to one listener. Nothing here
		// closes the panel after a tile is tapped.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_view_share, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局


		LinearLayout weiXin  = (LinearLayout) v.findViewById(R.id.share_wx_friends);
		LinearLayout friendCricle = (LinearLayout) v.findViewById(R.id.share_wx_friend_cricle);
		LinearLayout QQ = (LinearLayout) v.findViewById(R.id.share_qq);
		LinearLayout QQKongJian = (LinearLayout) v.findViewById(R.id.share_qq_zone);

		weiXin.setOnClickListener(weiXinListener);
		friendCricle.setOnClickListener(friendCricleListener);
		QQ.setOnClickListener(QQLis);
		QQKongJian.setOnClickListener(QQKongJianLis);


		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}


	/**
	 *付款返回
	 * @param context
	 * @param content
	 * @param button
	 * @param back
     * @return
     */
    public static Dialog createPayResultButton(Context context, String content,String button,View.OnClickListener back) {
        // Payment result notice with content and button text only; its layout has no title.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_view_pay_result, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        //设置内容
        TextView contentText = (TextView) v.findViewById(R.id.content_textview);
        contentText.setText(content);
        //设置按钮
        TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
        backButtonText.setText(button);
        backButtonText.setOnClickListener(back);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // Not cancelable, so the back listener or other code must dismiss it, or the notice blocks
        // the screen.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;

    }

	/**
	 * 正中间弹出一个按钮Dialog
	 * @param context
	 * @param title
	 * @param content
	 * @param button
	 * @param back
	 * @return
	 */
	public static Dialog createDialogOneButton(Context context, String title,String content,String button, View.OnClickListener back) {
		// Uses dialog_view_one_button rather than the noheader layout. The argument types pick the
		// overload: three strings and a listener select this one, two strings select the noheader
		// one, and a string with an int selects the image one.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_view_one_button, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

		//设置标题
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText(title);
		//设置内容
		TextView contentText = (TextView) v.findViewById(R.id.content_textview);
		contentText.setText(content);
		//设置按钮
		TextView backButtonText = (TextView) v.findViewById(R.id.back_button);
		backButtonText.setText(button);
		backButtonText.setOnClickListener(back);

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;

	}






}
