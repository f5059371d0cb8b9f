/*
 * Builds, wires and shows the app's dialogs: a loading spinner, a province/city wheel picker,
 * update and re-login prompts, promotional image pop-ups, a daily sign-in card, and the order
 * placement and order-result pop-ups. Most methods inflate a layout into a Dialog, attach click
 * listeners that dismiss it and then run a callback or open an in-app deep link, size the window
 * from the display, show it, and report the show to VdsAgent. Static fields carry state between
 * calls: the two wheels used by the picker and its refresh helper, the seven sign-in images filled
 * by showSignDialog and later updated by the asynchronous loadSignStatus, and activityDialog,
 * which holds at most one promotional pop-up at a time. Placing an order runs showOrderDialog,
 * then purchaseOrder, and on success refreshUserBalance, showOpenPositionDialog and
 * loadVoucherHistory. Network calls send a JSON body encrypted by RequestEncrypter, switch threads
 * with RxSchedulers and receive their result through an HttpCallback.
 */
package com.ralbetor.taojin.util.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.utils.permission.PermissionSettings;
import com.app.commonlibrary.views.LoadingDialog;
import com.app.commonlibrary.views.wheelview.ArrayWheelAdapter;
import com.app.commonlibrary.views.wheelview.OnWheelChangedListener;
import com.app.commonlibrary.views.wheelview.WheelView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.data.AddressDataLoader;
import com.ralbetor.taojin.entity.AdvertisementBean;
import com.ralbetor.taojin.entity.GrowingIOEnum;
import com.ralbetor.taojin.entity.HighLowBean;
import com.ralbetor.taojin.entity.OnceFullBean;
import com.ralbetor.taojin.entity.PurchaseBean;
import com.ralbetor.taojin.entity.SignBean;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.entity.UserBalanceBean;
import com.ralbetor.taojin.entity.VouchersHistoryListBean;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.ui.activity.HeadlineAndNoticeActivity;
import com.ralbetor.taojin.ui.activity.RegisterActivityNew;
import com.ralbetor.taojin.util.ArithUtils;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.UserSession;
import com.ralbetor.taojin.util.update.entity.UpdateEntity;
import com.ralbetor.taojin.views.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogUtils {
    public static Dialog promptDialog;
    private static Dialog dialog = null;

    /**
     * 可以用这个方法去设置全局的Loading，也可以自己在Activity去new dialog
     *自定义dialog 加载进度条
     */
    public static Dialog createLoadingDialog(Context context) {
        // The dialog is returned unshown, and both back-press and outside-touch cancelling are
        // turned off below, so the caller must show it and must call dismiss itself; otherwise it
        // stays on screen.
        Dialog loadingDialog = new Dialog(context, R.style.dialog_2_button);// 创建自定义样式dialog

        View v = LayoutInflater.from(context).inflate(R.layout.common_loading, null);// 得到加载view
        ImageView loadingImageView = (ImageView) v.findViewById(R.id.iv_loading);
        loadingImageView.setImageResource(R.drawable.refresh_release_step2);
        // The cast holds only while refresh_release_step2 is an animation-list drawable; any other
        // drawable type makes this line throw ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getDrawable();
        animationDrawable.start();// 加载动画
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingDialog.setContentView(v);// 设置布局
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        return loadingDialog;
    }

    //Wheel View Style
    private static WheelView provinceWheel;
    /**
     * provinceWheel and cityWheel are static so that refreshCityWheel and the listeners in
     * showCityPicker reach the same views; each call to showCityPicker replaces both with the
     * newest dialog's wheels.
     */
    private static WheelView cityWheel;
    /**
     * 城市选择的回调接口
     */
    public interface CityChooseCallback {
        /**
         * Receives the chosen province name and the city name; the city is an empty string when
         * the province has no city list.
         */
        void onCityChosen(String province, String city);
    }

    /**
     * 显示城市Wheel
     */
    public static void showCityPicker(Context context, final CityChooseCallback callback) {
        // The picker is a two-wheel dialog in which the city wheel is rebuilt whenever the
        // province wheel moves, and only the left button reports a choice; closing the dialog any
        // other way calls nothing.
        final Dialog dialog = new Dialog(context, R.style.ProvinceDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose_city, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView left_btn = (TextView) v.findViewById(R.id.dialog_choose_city_left_btn);
        TextView tittler = (TextView) v.findViewById(R.id.dialog_choose_city_titler);
        provinceWheel = (WheelView) v.findViewById(R.id.wv_chose_provice);
        cityWheel = (WheelView) v.findViewById(R.id.wv_chose_city);
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        // Province names come from the AddressDataLoader singleton, so the wheel's item index is
        // also an index into provinceNames, which the click handler relies on.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, AddressDataLoader.getInstance().provinceNames));
        // Filling the city wheel once before any scrolling makes it show the cities of the first
        // province at index 0.
        refreshCityWheel(context);
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The same listener is added to both wheels, but only province changes rebuild the
                // city list; a city change needs no work because the city is read on confirm.
                if (wheel == provinceWheel) {
                    refreshCityWheel(context);
                }
            }
        };
        provinceWheel.addChangingListener(listener);
        cityWheel.addChangingListener(listener);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed first, then the switch reads the wheels; dismissing does
                // not clear their current items, so the chosen values are still available.
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.dialog_choose_city_left_btn:
                        int province_choose = provinceWheel.getCurrentItem();
                        AddressDataLoader.getInstance().selectedProvince = AddressDataLoader.getInstance().provinceNames[province_choose];
                        String[] cities = AddressDataLoader.getInstance().cityNamesByProvince.get(AddressDataLoader.getInstance().selectedProvince);
                        // The city index is only meaningful against the list for the currently
                        // selected province, which is why the province is looked up again here
                        // rather than taken from an earlier refresh.
                        int city_choose = cityWheel.getCurrentItem();
                        // 没有城市数据的省份，城市为空字符串
                        String city = cities == null ? "" : cities[city_choose];
                        // selectedProvince was also written into the shared AddressDataLoader
                        // above, so other code reading that field sees this choice as well as the
                        // callback.
                        callback.onCityChosen(AddressDataLoader.getInstance().selectedProvince, city);
                        break;
                }
            }
        });
        dialog.setContentView(v);
        // Unlike most dialogs in this class, the picker can be dismissed by back-press or an
        // outside tap, and in that case the callback is never called.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        tittler.setText("");
        left_btn.setText("");
        dialog.show();
        // VdsAgent.showDialog runs only when VdsAgent.isRightClass accepts the Dialog.show
        // signature, so the tracking hook sees the dialog just once after the real show.
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Reads the province wheel's current item, stores the matching name as selectedProvince, and
     * gives the city wheel a fresh adapter built from that province's city array.
     */
    private static void refreshCityWheel(Context context) {
        int province_choose = provinceWheel.getCurrentItem();
        AddressDataLoader.getInstance().selectedProvince = AddressDataLoader.getInstance().provinceNames[province_choose];
        String[] cities = AddressDataLoader.getInstance().cityNamesByProvince.get(AddressDataLoader.getInstance().selectedProvince);
        // A province missing from cityNamesByProvince gets one empty entry, so the wheel never has
        // zero items; the confirm handler turns the same case into an empty city string.
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
    }

    /**
     * 显示文件读写权限提示框
     *
     * @param context 上下文
     */
    public static void showWritePermissionPrompt(final Context context) {
        // Auto-dismiss is off and cancelling is disabled, so the dialog closes only through its
        // positive button, which opens the permission settings screen and then dismisses.
        PromptDialog permissionDialog = PromptDialog.builder(context).setAutoDismiss(false)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("版本更新权限提醒")
                .setMessage("请到设置中打开文件<读写存储>权限！", R.color.color_878787, R.dimen.dimen_16sp)
                .setPositiveButtonStyle(R.dimen.dimen_18sp, R.color.white, R.color.color_ff9300)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        PermissionSettings.open(context);
                        dialog.dismiss();
                    }
                }).build();
        permissionDialog.show();
        // The shown flag makes each later type check run only while no earlier one has matched, so
        // at most one VdsAgent report is made for this dialog.
        boolean shown = false;
        if (VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/PromptDialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) (Object) permissionDialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/PromptDialog", "show", "",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) permissionDialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/PromptDialog", "show", "",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) permissionDialog);
            shown = true;
        }
        if (!shown && VdsAgent.isRightClass("com/ralbetor/taojin/views/dialog/PromptDialog", "show", "",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) permissionDialog);
        }
    }

    /**
     * 更新app dialog
     *
     * @param context 上下文
     */
    public static Dialog createUpdateDialog(Context context, final UpdateEntity updateEntity, final UpdateCallback callback) {
        // Returns the update dialog without showing it; neither button dismisses it, so
        // UpdateCallback receives the dialog and decides whether to close it, for example after
        // starting a download.
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_uplate_ly, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_title = (TextView) v.findViewById(R.id.tv_prompt_title);
        TextView tv_version_name = (TextView) v.findViewById(R.id.tv_version_name);
        TextView tv_update_content = (TextView) v.findViewById(R.id.tv_update_content);
        TextView tv_message = (TextView) v.findViewById(R.id.tv_prompt_message);
        ImageView btn_leave = (ImageView) v.findViewById(R.id.btn_leave);
        Button btn_update = (Button) v.findViewById(R.id.btn_update);
        tv_title.setText("");
        // Html.fromHtml renders the server's description markup; with an empty description the
        // message view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(updateEntity.v_desc)) {//描述不为空执行
            tv_message.setText(Html.fromHtml(updateEntity.v_desc));
        }
        tv_update_content.setText(String.format("", AppUtils.getVersionName(context)));
        // is_force equal to "1" hides the leave button, so the user can only proceed with the
        // update; any other value, empty or null, keeps the leave button visible.
        if (!TextUtils.isEmpty(updateEntity.is_force)) {//是否强制更新 1:强制 非1 非强制
            if ("1".equals(updateEntity.is_force)) {
                btn_leave.setVisibility(View.GONE);
            } else {
                btn_leave.setVisibility(View.VISIBLE);
            }
        } else {
            btn_leave.setVisibility(View.VISIBLE);
        }

        btn_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is passed to the callback rather than dismissed here, so a forced or
                // optional update flow can keep it open.
                callback.onLeave(dialog);
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callback.onUpdate(dialog);
            }
        });
        dialog.setContentView(v);
        // Cancelling is off, so back-press and outside taps do nothing; only the two buttons lead
        // anywhere.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 更新 dialog 回调
     */
    public interface UpdateCallback {
        /**
         * Called when the leave button is tapped; the implementation must dismiss the dialog if it
         * should close.
         */
        void onLeave(Dialog dialog);

        /**
         * Called when the update button is tapped, with the same dialog so the implementation can
         * dismiss it or keep it open.
         */
        void onUpdate(Dialog dialog);
    }

    /**
     * 左右两个按钮的回调
     */
    public interface TwoButtonCallback {
        /**
         * Called for the left button; neither method in this class closes the dialog for the
         * caller.
         */
        void onLeft(Dialog dialog);

        void onRight(Dialog dialog);
    }

    /**
     * 显示重新登录Dialog
     *
     * @param context      上下文
     * @param callback    左右按钮回调
     */
    public static void showResetLoginDialog(Context context, final TwoButtonCallback callback){
        // The re-login dialog cannot be cancelled and its buttons only call the callback, so one
        // of the callback methods must dismiss it or it stays on screen.
        final Dialog loadingDialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_reset_login, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button leave = (Button) v.findViewById(R.id.btn_leave);
        Button update = (Button) v.findViewById(R.id.btn_update);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is passed to the callback, so the implementation decides when to
                // dismiss it.
                callback.onLeft(loadingDialog);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callback.onRight(loadingDialog);
            }
        });
        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(loadingDialog);
        }
    }


    /**
     * 首页弹出activityDialog
     */
    public static Dialog activityDialog;

    /**
     * 隐藏activityDialog
     */
    private static void dismissActivityDialog() {
        // Every promotional pop-up method calls this first, so activityDialog holds at most one
        // showing dialog and an older one is closed before its replacement is built.
        if (activityDialog != null) {
            activityDialog.dismiss();
            activityDialog = null;
        }
    }

    /**
     * 显示注册引导dialog
     *
     * @param activity 上下文
     * @param url      网络图片
     * @param callback 关闭按钮回调
     */
    public static void showRegisterGuideDialog(final Activity activity, String url, final GuideCallback callback) {
        // Closing any earlier promotional dialog before overwriting the static field keeps an
        // earlier dialog from staying on screen with nothing left holding it.
        dismissActivityDialog();
        activityDialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_guide_register, null);
        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        ImageView img_register = (ImageView) v.findViewById(R.id.img_register);
        // The image is the screen width minus 90dp wide, with height in a 270:438 ratio; for
        // example, a 1080px screen at density 3 gives 1080 − 270 = 810px wide and 810 × 438 / 270
        // = 1314px high.
        RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(ClickUtils.getScreenWidth(activity)- ClickUtils.dip2px(activity,90),(int)((ClickUtils.getScreenWidth(activity)- ClickUtils.dip2px(activity,90))*438f/270f));
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        img_register.setLayoutParams(param);
        // ImageLoader shows guide_register as the placeholder until the network image at url
        // arrives.
        ImageLoader.load(activity, url, img_register, R.drawable.guide_register);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The callback is optional; the dialog is dismissed whether or not one was given.
                if (callback != null) {
                    callback.onClose();
                }
                activityDialog.dismiss();
            }
        });
        img_register.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                UmengUtils.onEvent(activity, UmengEnum.REGWINDOW_REGISTER);
                Intent intent = new Intent(activity, RegisterActivityNew.class);
                // The extra tells RegisterActivityNew that registration started from this pop-up;
                // the pop-up is dismissed after the activity is started.
                intent.putExtra("dialog_to_register", true);
                activity.startActivity(intent);
                activityDialog.dismiss();
            }
        });
        activityDialog.setContentView(v);
        Window dialogWindow = activityDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // With a 1920px-tall display the window is 1536px high; the width always matches the
        // display, and FLAG_DIM_BEHIND together with dimAmount 0.75 darkens the screen behind it.
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        activityDialog.getWindow().setAttributes(p);
        activityDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The guide cannot be cancelled by back-press or an outside tap, so only the close image
        // or the register image dismisses it.
        activityDialog.setCancelable(false);
        activityDialog.setCanceledOnTouchOutside(false);
        activityDialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(activityDialog);
        }
    }

    /**
     * 首页弹出activityDialog
     *
     * @param activity 上下文
     * @param url      网络图片
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void showNewActivityDialog(final Activity activity, String url, final DialogAction callback) {
        // Shows a network image in the shared activityDialog slot; the close image is the only way
        // out, and the optional DialogAction runs after the dismiss.
        dismissActivityDialog();
        activityDialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_new_activity, null);
        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        ImageView img_register = (ImageView) v.findViewById(R.id.img_register);
        // Integer division happens before the multiplications: a 1080px screen gives 1080 / 36 =
        // 30, so the image is 780 × 900px, and a 1000px screen gives 27, so the image is 702 ×
        // 810px.
        RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(ClickUtils.getScreenWidth(activity)/36*26,ClickUtils.getScreenWidth(activity)/36*30);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_register.setLayoutParams(param);
        // Glide refuses to start a load for a destroyed activity, so the load is skipped then;
        // Activity.isDestroyed needs API 17, which is why the method carries the JELLY_BEAN_MR1
        // requirement.
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(img_register);
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before the callback runs, so the callback gets an
                // already closed dialog in originDialog.
                activityDialog.dismiss();
                if(callback != null) {
                    callback.onAction(activityDialog);
                }
            }
        });
        activityDialog.setContentView(v);
        Window dialogWindow = activityDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        activityDialog.getWindow().setAttributes(p);
        activityDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activityDialog.setCancelable(false);
        activityDialog.setCanceledOnTouchOutside(false);
        activityDialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(activityDialog);
        }
    }

    /**
     * 首页弹出activityDialog
     *
     * @param activity 上下文
     * @param url      网络图片
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void showNewActivityDialogByUrl(final Activity activity, String url, final String targetUrl) {
        // Same pop-up as showNewActivityDialog, except that tapping the image opens targetUrl with
        // the member id appended, and the show time is saved to preferences.
        dismissActivityDialog();
        activityDialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_new_activity, null);
        ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
        ImageView img_register = (ImageView) v.findViewById(R.id.img_register);
        // The image is the screen width minus 100dp wide, with height in a 260:300 ratio; for a
        // 1080px screen at density 3, 1080 − 300 = 780px wide and 780 × 300 / 260 = 900px high.
        RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(ClickUtils.getScreenWidth(activity)-ClickUtils.dip2px(activity,100),(int)((ClickUtils.getScreenWidth(activity)- ClickUtils.dip2px(activity,100))*300f/260f));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_register.setLayoutParams(param);
        if (!activity.isDestroyed()) {
            Glide.with(activity)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(img_register);
        }
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The null check covers the case where the static field was cleared by a later
                // dismissActivityDialog before this tap.
                if (activityDialog != null) activityDialog.dismiss();
            }
        });
        img_register.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With an empty targetUrl, tapping the image does nothing and the dialog stays
                // open until the close image is tapped.
                if(!TextUtils.isEmpty(targetUrl)) {
                    // The member id is added as a new query parameter: a link that already has a
                    // query gets it after "&", otherwise after "?", so an existing query string is
                    // kept.
                    if(targetUrl.contains("?")) {
                        AppUtils.openLink(activity, targetUrl + "&memberId=" + UserSession.UserData.accountId);
                    } else {
                        AppUtils.openLink(activity, targetUrl + "?memberId=" + UserSession.UserData.accountId);
                    }
                    activityDialog.dismiss();
                }
            }
        });
        /*记录广告dialog的显示时间*/
        PreferenceUtils.putLong(activity, "dialog_start_time", System.currentTimeMillis());
        // The "dialog_start_time" value saved just above is written before the dialog is shown,
        // and it is written even if show later fails.
        activityDialog.setContentView(v);
        Window dialogWindow = activityDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        activityDialog.getWindow().setAttributes(p);
        activityDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Both cancel paths are off, so the close image, or the image when a target link is
        // present, is the only way to close it.
        activityDialog.setCancelable(false);
        activityDialog.setCanceledOnTouchOutside(false);
        activityDialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(activityDialog);
        }
    }

    /**
     * 显示新手引导弹窗回调
     */
    public interface GuideCallback {
        void onClose();
    }

    public interface DialogAction {
        void onAction(Dialog originDialog);
    }

    /**
     * 显示签到dialog
     *
     * @param activity
     */
    public static void showSignDialog(final Activity activity) {
        // The sign-in card's seven day images are stored in static fields so that the asynchronous
        // loadSignStatus, started after show, can grey out the days already signed.
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_sign, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // These assignments must happen before loadSignStatus runs, because updateSignButtons
        // dereferences the fields when the response arrives; a second call repoints them to the
        // newer dialog's views.
        signImageOne = (ImageView) v.findViewById(R.id.img_one);
        signImageTwo = (ImageView) v.findViewById(R.id.img_two);
        signImageThree = (ImageView) v.findViewById(R.id.img_three);
        signImageFour = (ImageView) v.findViewById(R.id.img_four);
        signImageFive = (ImageView) v.findViewById(R.id.img_five);
        signImageSix = (ImageView) v.findViewById(R.id.img_six);
        signImageSeven = (ImageView) v.findViewById(R.id.img_seven);


        v.findViewById(R.id.tv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The sign request is started and the dialog is closed at once; the result only
                // appears later as a toast from doSign's callback.
                doSign(activity);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // On a 1920px-tall display the window height is 1536px.
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }

        // The sign status is fetched after show, so the card first appears with the layout's
        // default enabled states and is then updated from the response.
        loadSignStatus();
    }

    /**
     * The seven sign-in day images, in order, written by showSignDialog and read by
     * updateSignButtons.
     */
    private static ImageView signImageOne;
    private static ImageView signImageTwo;
    private static ImageView signImageThree;
    private static ImageView signImageFour;
    private static ImageView signImageFive;
    private static ImageView signImageSix;
    private static ImageView signImageSeven;

    /**
     * 更新签到的网络图片（表示与非表示）
     * @param day 天数
     */
    private static void updateSignButtons(final String day)
    {
        // day must parse as an integer, otherwise Integer.valueOf throws NumberFormatException;
        // for 1 to 7 the first day images are disabled and the rest enabled, so "3" disables days
        // one to three and enables four to seven.
        switch (Integer.valueOf(day)){
            // Any value outside 1 to 7, such as the "0" sent by loadSignStatus on failure, matches
            // no case and leaves all seven images in their current state.
            case 1:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(true);
                signImageThree.setEnabled(true);
                signImageFour.setEnabled(true);
                signImageFive.setEnabled(true);
                signImageSix.setEnabled(true);
                signImageSeven.setEnabled(true);
                break;
            case 2:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(true);
                signImageFour.setEnabled(true);
                signImageFive.setEnabled(true);
                signImageSix.setEnabled(true);
                signImageSeven.setEnabled(true);
                break;
            case 3:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(false);
                signImageFour.setEnabled(true);
                signImageFive.setEnabled(true);
                signImageSix.setEnabled(true);
                signImageSeven.setEnabled(true);
                break;
            case 4:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(false);
                signImageFour.setEnabled(false);
                signImageFive.setEnabled(true);
                signImageSix.setEnabled(true);
                signImageSeven.setEnabled(true);
                break;
            case 5:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(false);
                signImageFour.setEnabled(false);
                signImageFive.setEnabled(false);
                signImageSix.setEnabled(true);
                signImageSeven.setEnabled(true);
                break;
            case 6:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(false);
                signImageFour.setEnabled(false);
                signImageFive.setEnabled(false);
                signImageSix.setEnabled(false);
                signImageSeven.setEnabled(true);
                break;
            case 7:
                signImageOne.setEnabled(false);
                signImageTwo.setEnabled(false);
                signImageThree.setEnabled(false);
                signImageFour.setEnabled(false);
                signImageFive.setEnabled(false);
                signImageSix.setEnabled(false);
                signImageSeven.setEnabled(false);
                break;
        }
    }

    /**
     * 显示购买成功dialog
     *
     * @param activity  上下文
     * @param type      类型
     * @param buyPrice  购买价格
     * @param direction 方向
     */
    public static void showOrderSuccessDialog(final Activity activity, boolean showGuide, OnceFullBean onceFullBean, final int type,
                                              String productName, String profitLoss, String buyPrice,
                                              String reduceAmount, String direction, int exp) {
        // Shows the result of a purchase, or the share view when type is not 1, with buttons that
        // lead to the holdings tab, the market tab or the notice page.
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_order_success, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_see = (TextView) v.findViewById(R.id.tv_see_remark);
        TextView tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
        TextView tv_profit_loss = (TextView) v.findViewById(R.id.tv_profit_loss);
        TextView tv_buy_price = (TextView) v.findViewById(R.id.tv_buy_price);
        TextView tv_profit_money = (TextView) v.findViewById(R.id.tv_profit_money);
        RelativeLayout rel_order_details = (RelativeLayout) v.findViewById(R.id.rel_order_details);
        TextView txt_integral = (TextView) v.findViewById(R.id.txt_integral);
        LinearLayout root = (LinearLayout) v.findViewById(R.id.root);
        // A non-zero exp replaces the order details with a points line; for example exp 5 hides
        // the details and shows "+5".
        if (exp == 0) {
            rel_order_details.setVisibility(View.VISIBLE);
            txt_integral.setVisibility(View.GONE);
        } else {
            rel_order_details.setVisibility(View.GONE);
            txt_integral.setVisibility(View.VISIBLE);
            txt_integral.setText("+" + exp + "");
        }
        // Only type 1 fills in the order fields; each empty value is shown as a single space so
        // the text view keeps its height.
        if (type == 1) {//刚购买成功时显示
            tv_see.setText("");


            if (!TextUtils.isEmpty(productName)) {
                tv_product_name.setText(productName);
            } else {
                tv_product_name.setText(" ");
            }
            if (!TextUtils.isEmpty(profitLoss)) {
                tv_profit_loss.setText(profitLoss);
            } else {
                tv_profit_loss.setText(" ");
            }
            if (!TextUtils.isEmpty(buyPrice)) {
                tv_buy_price.setText(buyPrice);
            } else {
                tv_buy_price.setText(" ");
            }
            if (!TextUtils.isEmpty(reduceAmount)) {
                // direction "0" selects the rise wording and anything else, including null, the
                // fall wording; reduceAmount fills the %s, so "2" reads as 2 yuan per point.
                if (!TextUtils.isEmpty(direction) && "0".equals(direction)) {
                    tv_profit_money.setText(String.format("每涨一个点，能营收%s元", reduceAmount));
                } else {
                    tv_profit_money.setText(String.format("每跌一个点，能营收%s元", reduceAmount));
                }

            } else {
                tv_profit_money.setText(" ");
            }

        } else {//点击查看私房风暴信息页面显示
            tv_see.setText("");
            root.setBackgroundResource(R.drawable.order_share_bg);

        }

        tv_see.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The analytics event fires only when the dialog was opened from the
                // post-registration guide.
                if (showGuide) {
                    UmengUtils.onEvent(activity, UmengEnum.REGISTER_SUCCESS_GUIDE_04_HOLD);
                }
                // type 1 sets refreshHomeFirstTab so the home screen reloads its first tab, then
                // opens home at index 1; other types open HeadlineAndNoticeActivity on its
                // specialist section.
                if (type == 1) {
                    AppState.refreshHomeFirstTab = true;
                    AppUtils.openLink(activity, "ralbetor://www.ralbetor.com/native?name=home&index=1");
                    dialog.dismiss();
                } else {
                    Intent intent = new Intent(activity, HeadlineAndNoticeActivity.class);
                    intent.putExtra("to_headline_notice", "to_specialist");
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            }
        });

        v.findViewById(R.id.tv_see_market).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (showGuide) {
                    UmengUtils.onEvent(activity, UmengEnum.REGISTER_SUCCESS_GUIDE_04_RECHARGE);
                }
                // Setting the refresh flag before opening the link lets the home screen reload its
                // second tab when it comes back to the front.
                AppState.refreshHomeSecondTab = true;
                AppUtils.openLink(activity, "ralbetor://www.ralbetor.com/native?name=home&index=2");
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        // root_ly is the outer area and dismisses on tap, while the empty listener on layout below
        // consumes taps on the card so they do not reach root_ly and close the dialog.
        v.findViewById(R.id.root_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back-press and outside taps both close this dialog, unlike the order and sign dialogs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Asks the server how many days the current member has signed and passes the count to
     * updateSignButtons; a null result, an empty count or a failed request are all treated as "0".
     */
    private static void loadSignStatus() {
        JSONObject json = new JSONObject();
        try {
            // The member id comes from the static UserSession.UserData, so the user must be logged
            // in before this runs.
            json.put("memberId", UserSession.UserData.accountId);

            // The JSON body is sent encrypted; put only throws JSONException for invalid values,
            // in which case the request is never sent and only a stack trace is printed.
            String encrypt = RequestEncrypter.encrypt(json.toString());
            RetrofitManager.getInstance().createApi().getSignInfo(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<SignBean>() {
                        @Override
                        public void onSuccess(SignBean result) {
                            if (result != null && !TextUtils.isEmpty(result.signNum)) {
                                updateSignButtons(result.signNum);
                            }else {
                                updateSignButtons("0");
                            }
                        }

                        @Override
                        public void onFailure(int type, String msg) {
                            updateSignButtons("0");
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static int counter = 0;
    private static int secondCounter = 0;

    /**
     * Shows the recharge prompt with a network header image; every button closes it, and the
     * recharge and online service buttons also open their screens.
     */
    public static void showRechargePrompt(final Activity activity, String url_image) {
        final Dialog dialog = new Dialog(activity, R.style.redpackage);
        View v = LayoutInflater.from(activity).inflate(R.layout.pop_promptrecharge, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image_top = (ImageView) v.findViewById(R.id.image_top);
        ImageLoader.load(activity, url_image, image_top, R.drawable.ic_promptrecharg_popwindow_top);
        v.findViewById(R.id.txt_go_Recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // isShowing guards against dismissing twice when taps arrive after the dialog has
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                AppUtils.openLink(activity, "ralbetor://www.ralbetor.com/native?name=recharge");
            }
        });

        v.findViewById(R.id.txt_me_got).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        v.findViewById(R.id.root_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The online service screen is opened before the dismiss, so the dialog closes while the
        // new screen starts.
        v.findViewById(R.id.ly_online_service).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtils.openOnlineService(activity);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }


    /**
     * 点击签到自我处理dialog
     *
     * @param activity
     */
    private static void doSign(final Activity activity) {
        // Sends the sign-in request for the current member; a success with a sign count fires
        // event 39, stores APP_START_TIME, tracks the QIANDAO event and shows a toast.
        JSONObject json = new JSONObject();
        try {
            json.put("memberId", UserSession.UserData.accountId);
            String encrypt = RequestEncrypter.encrypt(json.toString());
            RetrofitManager.getInstance().createApi().signIn(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<SignBean>() {
                        @Override
                        public void onSuccess(SignBean result) {
                            // A successful response without signNum does nothing at all: no event,
                            // no stored time and no toast.
                            if (result != null && !TextUtils.isEmpty(result.signNum)) {
                                EventSender.send(39);
                                PreferenceUtils.putLong(activity, "APP_START_TIME", System.currentTimeMillis());
                                GrowingIOTracker.track(GrowingIOEnum.QIANDAO);
                                LoadingDialog.ToastUtil.show("");
                            }
                        }

                        @Override
                        public void onFailure(int type, String msg) {
                            // On failure the server's message is shown directly as a toast.
                            LoadingDialog.ToastUtil.show(msg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认按钮回调
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * 显示跳转市场dialog
     *
     * @param context
     * @param callback
     */
    public static void showToMarketDialog(Context context,final ConfirmCallback callback) {
        // A confirmation dialog whose leave button only dismisses and whose confirm button calls
        // the optional callback and then dismisses.
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_to_market, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.findViewById(R.id.btn_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        v.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setContentView(v);
        // Cancelling is off, so only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 显示平仓确认dialog
     *
     * @param context
     * @param callback
     */
    public static void showCloseHouseDialog(final Activity context,final ConfirmCallback callback) {
        // Close-position confirmation; tapping the backdrop dismisses without confirming, while
        // the empty listener on linz keeps taps on the card from reaching the backdrop.
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_onececlosearehouse, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback can show
                // another dialog without this one still on screen.
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                if (callback != null) callback.onConfirm();
            }
        });

        v.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.linz).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // This window takes the full display height rather than 0.8 of it.
        p.height = d.getHeight(); // 高度设置为屏幕高度
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 显示近期平仓dialog
     *
     * @param context
     */
    public static void showCloseOutDialog(final Activity context) {
        // Shown after a recent close-out; it cannot be cancelled, so only the hold-position or
        // recharge buttons close it.
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_close_out, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        v.findViewById(R.id.tv_hold_position).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Event 64 is sent over EventSender before dismissing; the same event is sent by
                // the hold-position buttons of the loss and profit dialogs.
                EventSender.send(64);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.rel_go_Recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtils.openLink(context, "ralbetor://www.ralbetor.com/native?name=recharge");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Keeps the latest page of used or expired coupons fetched by loadVoucherHistory; the list is
     * replaced only when a non-empty page arrives.
     */
    private static List<VouchersHistoryListBean> vouchersHistory=new ArrayList<>();

    /**
     * Close-out loss dialog; lossValue is shown as given in the custom font, and the buttons lead
     * to the market tab, the holdings tab or event 64.
     */
    public static void showCloseOutLossDialog(final Activity context,String lossValue) {
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_close_out_loss, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.txt_to_market).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppState.refreshHomeSecondTab = true;
                AppUtils.openLink(context, "ralbetor://www.ralbetor.com/native?name=home&index=2");
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.img_more_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtils.openLink(context, "ralbetor://www.ralbetor.com/native?name=home&index=1");
                EventSender.send(36);
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.tv_hold_position).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventSender.send(64);
                dialog.dismiss();
            }
        });
        TextView tv_money=(TextView) v.findViewById(R.id.tv_money);
        AppUtils.applyFont(tv_money, context);
        // An empty or null lossValue becomes two spaces so the money view keeps its height.
        if(!TextUtils.isEmpty(lossValue)) {
            tv_money.setText(lossValue);
        }else {
            tv_money.setText("  ");
        }
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window is full display height; back-press and outside taps both close it.
        p.height = d.getHeight(); // 高度设置为屏幕高度
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }

    }
    /**
     * Close-out profit dialog: shopNumber fills the money line and profitNumber is scaled into the
     * "invest 100, earn X" sentence.
     */
    public static void showCloseOutProfitDialog(final Activity context,String shopNumber,String profitNumber) {
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_close_out_profit, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.lin_content).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        v.findViewById(R.id.rel_go_Recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppUtils.openLink(context, "ralbetor://www.ralbetor.com/native?name=recharge");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.img_hold_position).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                EventSender.send(64);
                dialog.dismiss();
            }
        });
        TextView tv_money =(TextView) v.findViewById(R.id.tv_money);
        AppUtils.applyFont(tv_money,context);
        // An empty shopNumber shows two spaces so the view keeps its height.
        if(!TextUtils.isEmpty(shopNumber)) {
            tv_money.setText(String.format("", shopNumber));
        }else {
            tv_money.setText("  ");
        }
        //本次若现金投资100元，可盈利%s元
        TextView txt_profit_content =(TextView) v.findViewById(R.id.txt_profit_content);

        // profitNumber must parse as a float, or Float.valueOf throws NumberFormatException, or
        // NullPointerException for null; the value is multiplied by 100 and divided by 8, so "4"
        // becomes 50.0 before PriceFormatter formats it.
        String numberString = PriceFormatter.formatAmount(context,Float.valueOf(Float.valueOf(profitNumber)*100/8));

        // If PriceFormatter returns an empty string, the sentence falls back to the fixed figure
        // 200.
        if(!TextUtils.isEmpty(numberString)) {
            txt_profit_content.setText(Html.fromHtml("本次若现金投资<font color='#FF5D00'>100</font>元，可盈利<font color='#FF5D00'>"+numberString+"</font>元"));
        }else {
            txt_profit_content.setText(Html.fromHtml("本次若现金投资<font color='#FF5D00'>100</font>元，可盈利<font color='#FF5D00'>200</font>元"));
        }
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = d.getHeight(); // 高度设置为屏幕高度
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * 显示开仓dialog
     *
     * @param context
     */
    public static void showOpenPositionDialog(final Activity context, String productName, String direction, String openPrice, String profit) {
        // Shown after a successful voucher order; the only button opens the holdings tab, and
        // cancelling is off so that button is the only way to close it.
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_open_position, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v.findViewById(R.id.img_to_havedwarehous).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                AppState.refreshHomeFirstTab = true;
                AppUtils.openLink(context, "ralbetor://www.ralbetor.com/native?name=home&index=1");
                dialog.dismiss();
            }
        });


        TextView tv_profit_loss = (TextView) v.findViewById(R.id.tv_profit_loss);
        // direction "0" selects the rise wording and anything else the fall wording; profit is
        // inserted as given, so "0.80" reads as 0.80 yuan per point.
        if (!TextUtils.isEmpty(profit)) {
            if (!TextUtils.isEmpty(direction) && "0".equals(direction)) {
                tv_profit_loss.setText(Html.fromHtml("本单为体验券，每涨<font color='#F74F54'>1</font>点可赚<font color='#F74F54'>" + profit + "</font>元"));
            } else {
                tv_profit_loss.setText(Html.fromHtml("本单为体验券，每跌<font color='#F74F54'>1</font>点可赚<font color='#F74F54'>" + profit + "</font>元"));
            }
        } else {
            tv_profit_loss.setText(" ");
        }
        TextView txt_highest_income=(TextView) v.findViewById(R.id.txt_highest_income);
        // AppState.isSpecialProduct picks the maximum earning line: 16 for special products, 8
        // otherwise.
        if(AppState.isSpecialProduct(productName)){
            txt_highest_income.setText(Html.fromHtml("最高可赚<font color='#F74F54'>16</font>元"));
        }else {
            txt_highest_income.setText(Html.fromHtml("最高可赚<font color='#F74F54'>8</font>元"));
        }
        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 显示下单dialog
     *
     * @param context
     */
    public static void showOrderDialog(final Activity context, final String typeName, final String typeId, final String productId, final String couponId) {
        // orderPending is cleared as the order dialog opens, and orderDialogOpen is set once it is
        // shown and cleared again only when the buy button is tapped.
        AppState.orderPending = false;
        // A one-element array lets the up and down listeners change the chosen direction from
        // inside their anonymous classes; it starts at "0", the rise direction, matching the
        // initial profit text.
        final String[] direction = {"0"};
        final Dialog dialog = new Dialog(context, R.style.redpackage);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_oder, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The purchase is sent with the direction chosen at the moment of the tap, and the dialog
        // closes at once; the result arrives later through purchaseOrder's callback.
        v.findViewById(R.id.img_oder_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                purchaseOrder(context,productId,direction[0],typeId,typeName,couponId);
                dialog.dismiss();
                AppState.orderDialogOpen = false;
            }
        });
        ImageView img_top = (ImageView) v.findViewById(R.id.img_top);
        // The top image is the screen width minus 64dp wide with a 300:75 ratio; for a 1080px
        // screen at density 3, 1080 − 192 = 888px wide and 888 × 75 / 300 = 222px high.
        int imgHeight= (int) ((ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,64)) * 75f / 300f);
        img_top.setLayoutParams(new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,64),imgHeight));
        loadOrderTopAd(context, img_top);

        LinearLayout layout_bottom = (LinearLayout) v.findViewById(R.id.layout_bottom);
        // The bottom block uses the same width with a 300:315 ratio, so 888px wide gives 932px
        // high.
        int rootHeight= (int) ((ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,64)) * 315f / 300f);
        layout_bottom.setLayoutParams(new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,64),rootHeight));

        ImageView img_voucher = (ImageView) v.findViewById(R.id.img_voucher);
        // The voucher image is the screen width minus 86dp with a 278:38 ratio; 1080 − 258 = 822px
        // wide gives 822 × 38 / 278 = 112px high after truncation.
        int voucherHeight= (int) ((ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,86)) * 38f / 278f);
        img_voucher.setLayoutParams(new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,86),voucherHeight));

        LinearLayout layout_voucher = (LinearLayout) v.findViewById(R.id.layout_voucher);
        int voucherLayoutHeight= (int) ((ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,86)) * 51f / 278f);
        LinearLayout.LayoutParams layout_voucherParams=new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,86),voucherLayoutHeight);
        // The voucher row uses the same 822px width with a 278:51 ratio (150px high) and a 14dp
        // top margin to separate it from the image above.
        layout_voucherParams.setMargins(0,ClickUtils.dip2px(context,14),0,0);
        layout_voucher.setLayoutParams(layout_voucherParams);

        LinearLayout layout_oder = (LinearLayout) v.findViewById(R.id.layout_oder);
        // The order row is the screen width minus 94dp with a 270:55 ratio; 1080 − 282 = 798px
        // wide gives 162px high, with a 17dp top margin.
        int oderLayout= (int) ((ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,94)) * 55f / 270f);
        LinearLayout.LayoutParams oderLayoutParams=new LinearLayout.LayoutParams(ClickUtils.getScreenWidth(context)-ClickUtils.dip2px(context,94),oderLayout);
        oderLayoutParams.setMargins(0,ClickUtils.dip2px(context,17),0,0);
        layout_oder.setLayoutParams(oderLayoutParams);

        TextView tv_product_name = (TextView) v.findViewById(R.id.tv_product_name);
        TextView tv_buy_hand =(TextView) v.findViewById(R.id.tv_buy_hand);
        TextView tv_current_price = (TextView) v.findViewById(R.id.tv_current_price);
        TextView tv_profit_loss = (TextView) v.findViewById(R.id.tv_profit_loss);


        TextView tv_up_down= (TextView) v.findViewById(R.id.tv_up_down);//涨跌幅
        TextView tv_up_down_percentage= (TextView) v.findViewById(R.id.tv_up_down_percentage);//涨跌幅百分比
        final TextView buy_up = (TextView) v.findViewById(R.id.buy_up);
        final TextView tv_up_desc = (TextView) v.findViewById(R.id.tv_up_desc);
        final TextView tv_buy_up = (TextView) v.findViewById(R.id.tv_buy_up);
        final RelativeLayout layout_up = (RelativeLayout) v.findViewById(R.id.layout_up);

        final TextView buy_down= (TextView) v.findViewById(R.id.buy_down);
        final TextView tv_down_desc = (TextView) v.findViewById(R.id.tv_down_desc);
        final TextView tv_buy_down = (TextView) v.findViewById(R.id.tv_buy_down);
        final RelativeLayout layout_down = (RelativeLayout) v.findViewById(R.id.layout_down);
        // The typeId is passed as loadHighLow's typeName argument, and the high and low prices
        // fill the rise and fall option labels when the request returns.
        loadHighLow(typeId, buy_up, buy_down);
        // Choosing rise sets direction to "0", highlights the up block in white text and greys the
        // down block.
        layout_up.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                direction[0] = "0";
                layout_up.setBackgroundResource(R.drawable.oder_up_bg);
                layout_down.setBackgroundResource(R.color.transparent);
                  buy_up.setTextColor(context.getResources().getColor(R.color.white));
                tv_up_desc.setTextColor(context.getResources().getColor(R.color.white));
                tv_buy_up.setTextColor(context.getResources().getColor(R.color.white));

                buy_down.setTextColor(context.getResources().getColor(R.color.color_666666));
                tv_down_desc.setTextColor(context.getResources().getColor(R.color.color_666666));
                tv_buy_down.setTextColor(context.getResources().getColor(R.color.color_666666));
                // The profit line is rewritten only when typeName is set, matching the initial
                // text shown below.
                if(!TextUtils.isEmpty(typeName)) {
                    setProfitText(tv_profit_loss,typeName,"每涨<font color='#F74F54'>1</font>点可赚");
                }
            }
        });
        // Choosing fall sets direction to "1" and mirrors the colour swap of the rise handler.
        layout_down.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                direction[0] = "1";
                layout_down.setBackgroundResource(R.drawable.oder_down_bg);
                layout_up.setBackgroundResource(R.drawable.transparent);
                      buy_up.setTextColor(context.getResources().getColor(R.color.color_666666));
                tv_up_desc.setTextColor(context.getResources().getColor(R.color.color_666666));
                tv_buy_up.setTextColor(context.getResources().getColor(R.color.color_666666));

                buy_down.setTextColor(context.getResources().getColor(R.color.white));
                tv_down_desc.setTextColor(context.getResources().getColor(R.color.white));
                tv_buy_down.setTextColor(context.getResources().getColor(R.color.white));
                if(!TextUtils.isEmpty(typeName)) {
                    setProfitText(tv_profit_loss,typeName,"每跌<font color='#F74F54'>1</font>点可赚");
                }

            }
        });
        AppUtils.applyFont(tv_current_price,context);
        if(!TextUtils.isEmpty(typeName)) {
            tv_product_name.setText(typeName);
        }else {
            tv_product_name.setText("  ");
        }
        // Starts with the rise wording because direction starts as "0".
        if(!TextUtils.isEmpty(typeName)) {
            setProfitText(tv_profit_loss,typeName,"每涨<font color='#F74F54'>1</font>点可赚");

        }

        // Fills the current price and the change figures from the cached AppState.marketData; if
        // no row matches typeId those views keep their layout text.
        updatePriceColors(context,typeId,tv_current_price,tv_profit_loss,tv_up_down,tv_up_down_percentage);
        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        assert dialogWindow != null;
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8
        p.width = d.getWidth();
        p.dimAmount = 0.75f;
        dialogWindow.setAttributes(p);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        if (VdsAgent.isRightClass("android/app/Dialog", "show", "", "android/app/Dialog")) {
            VdsAgent.showDialog(dialog);
        }
        // orderDialogOpen is set only after show, so other code sees the dialog as open only once
        // it is on screen.
        AppState.orderDialogOpen = true;
    }



    /*
     * 获取下单弹窗顶部广告图片
     * @param context
     */
    private static void loadOrderTopAd(final Activity context, final ImageView img_top) {
        // Requests the advert for seat "13" and replaces the top image only when the response has
        // an image and a status of "0"; otherwise, or on failure, the layout's image stays.
        JSONObject json = new JSONObject();
        try {
            json.put("seatId", "13");

            String encrypt = RequestEncrypter.encrypt(json.toString());
            RetrofitManager.getInstance().createApi().getAdvertisement(encrypt)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpCallback<AdvertisementBean>() {
                        @Override
                        public void onSuccess(AdvertisementBean result) {
                            // ImageLoader keeps oder_top as the placeholder while the advert image
                            // loads.
                            if (result != null && !TextUtils.isEmpty(result.images) && !TextUtils.isEmpty(result.status) && "0".equals(result.status)) {
                                ImageLoader.load(context, result.images, img_top, R.drawable.oder_top);
                            }
                        }

                        @Override
                        public void onFailure(int type, String msg) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the balance and coupons and writes them into UserSession.UserData; a null response
     * or a failure leaves the stored values unchanged.
     */
    private static void refreshUserBalance(final Context context){
        RetrofitManager.getInstance().createApi().getBalance()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new HttpCallback<UserBalanceBean>() {
                    @Override
                    public void onSuccess(UserBalanceBean result) {
                        if (result != null) {
                            UserSession.UserData.setBalance(result.getBalance());
                            // An empty or missing coupon list is stored as null rather than an
                            // empty list, so readers must check for null.
                            if(result.getCoupons() != null && result.getCoupons().size() > 0) {
                                UserSession.UserData.setCouponList(result.getCoupons());
                            }else{
                                UserSession.UserData.setCouponList((List) null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int type, String msg) {
                    }
                });
    }


    /*下单显示的盈亏 和 最大盈亏*/
    private static void setProfitText(TextView txt, String typeName, String txtStr) {
        // result stays empty unless one of the typeName checks below sets it, and the text view is
        // shown or hidden according to whether it is empty.
        String result = "";
        if (typeName.contains("")) {
            result = "";
        } else if (typeName.contains("")) {
            result = "";
        } else if (typeName.contains("")) {
            result = "";
        } else if (typeName.contains("")) {
            result = "";
        } else if (typeName.contains("")) {
            result = "";
        } else if (typeName.contains("")) {
            result = "";
        }

        // An empty result hides the profit line entirely rather than showing a line without a
        // figure.
        if (!TextUtils.isEmpty(result)){
            txt.setVisibility(View.VISIBLE);

            // The maximum earning figure follows AppState.isSpecialProduct: 16 for special
            // products, 8 for the rest, the same split used in showOpenPositionDialog.
            if (AppState.isSpecialProduct(typeName)) {//特殊产品
                txt.setText(Html.fromHtml(txtStr + "<font color='#F74F54'>" + result + "</font>元,最高可赚<font color='#F74F54'>16</font>元"));
            } else {//其它产品
                txt.setText(Html.fromHtml(txtStr + "<font color='#F74F54'>" + result + "</font>元,最高可赚<font color='#F74F54'>8</font>元"));
            }

        } else {
            txt.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the market row for typeId and colours and fills the current price, point change and
     * percentage change against the previous close.
     */
    private static void updatePriceColors(final Context context, String typeId, TextView tv_current_price,
                                      TextView txt_yinkui, TextView txt_stbolang, TextView txt_ltbolang) {
        // Without cached market data or a typeId, nothing is written and the views keep their
        // layout text.
        if (AppState.marketData!=null&& !TextUtils.isEmpty(typeId)) {

            // The loop does not stop at the first match, so when several rows share the typeId the
            // last one wins.
            for (List<String> bean : AppState.marketData.getPrices()) {
                // A row needs at least 7 entries, with index 0 holding the type id, before its
                // indices 2, 3 and 4 are read.
                if (bean != null && bean.size() >= 7 && bean.get(0) != null && TextUtils.equals(bean.get(0), String.valueOf(typeId))) {


                    Float currentPrice,closingPrice;
                    // An empty current price counts as 0; a non-numeric one makes Float.parseFloat
                    // throw NumberFormatException.
                    if(TextUtils.isEmpty(bean.get(2))==true){
                        currentPrice=0f;
                    }else {
                        currentPrice = Float.parseFloat(bean.get(2));
                    }
                    // The closing price comes from index 4 when present, otherwise index 3,
                    // otherwise 0; for example current "10.5", index 4 "" and index 3 "10.0" give
                    // a closing price of 10.0.
                    if(TextUtils.isEmpty(bean.get(4))==true){
                        if(TextUtils.isEmpty(bean.get(3))==true){
                            closingPrice =0f;
                        }else {
                            closingPrice = Float.parseFloat(bean.get(3));
                        }
                    }else {
                         closingPrice = Float.parseFloat(bean.get(4));
                    }

                    //根据当前价计算涨跌颜色
                    int color = 0;
                    // Higher than the close picks color_f74f54, lower picks color_0cb46a and equal
                    // picks color_666666; in the example above 10.5 > 10.0 gives color_f74f54.
                    if (currentPrice > closingPrice) {
                        color = R.color.color_f74f54;
                    } else if (currentPrice < closingPrice) {
                        color = R.color.color_0cb46a;
                    } else {
                        color = R.color.color_666666;
                    }

                    // Special types show whole numbers: intValue truncates, so 123.7 against 120.2
                    // is shown as a price of 123 and a change computed from 123 and 120.
                    if (AppState.isSpecialType(typeId)) {
                        PriceFormatter.setChangeSize(context, txt_stbolang,
                                color, currentPrice.intValue(), closingPrice.intValue());
                        PriceFormatter.setPriceText(context, tv_current_price,
                                color, "" + currentPrice.intValue());
                    } else {
                        PriceFormatter.setChangeSize(context, txt_stbolang, color,
                                currentPrice, closingPrice);
                        PriceFormatter.setPriceText(context, tv_current_price, color, currentPrice);
                    }

                    // The percentage always uses the full float prices, even for special types.
                    PriceFormatter.setChangePercent(context, txt_ltbolang,
                            color, currentPrice, closingPrice);

                }

            }
        }
    }

    /*根据typeId,调用接口获取最高价和最低价*/
    private static void loadHighLow(String typeName,final TextView highPrice,final TextView lowPrice) {
        // The body field is named typeName, but showOrderDialog passes its typeId; on success the
        // two views get the formatted high and low.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("typeName", typeName);

        RetrofitManager.getInstance().createApi().getHighLow(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<HighLowBean>() {
                    @Override
                    public void onSuccess(HighLowBean highLowBean) {
                        if (highLowBean != null) {
                            highPrice.setText(String.format("", highLowBean.getHigh()));
                            lowPrice.setText(String.format("", highLowBean.getLow()));
                        }
                    }

                    @Override
                    public void onFailure(int type, String msg) {
                        // A failed request clears both labels.
                        highPrice.setText("");
                        lowPrice.setText("");
                    }
                });

    }
    /**
     * 点击购买接口
     * @param context
     * @param productId
     * @param flag
     * @param typeId
     * @param productName
     */
    private static void purchaseOrder(final Activity context, final String productId, String flag, final String typeId, final String productName, final String couponId) {
        // Places a one-lot order in the direction given by flag ("0" rise, "1" fall) and, on a
        // complete response, shows showOpenPositionDialog with the open price and per-point
        // profit.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("productId", productId);
        jsonObject.put("quantity", "1");
        jsonObject.put("flag", flag);
        // profitLimit is 200 for special types and 100 otherwise; lossLimit is fixed at 75 for all
        // orders.
        if(AppState.isSpecialType(typeId)){
            jsonObject.put("profitLimit", 200);
        }else{
            jsonObject.put("profitLimit", 100);
        }

        jsonObject.put("lossLimit", 75);
        jsonObject.put("coupon_id", couponId);
        jsonObject.put("typeId", typeId);
        RetrofitManager.getInstance().createApi().placeOrder(RequestEncrypter.encrypt(jsonObject.toString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<PurchaseBean>() {
                    @Override
                    public void onSuccess(PurchaseBean purchaseBean) {
                        // The balance is refreshed whether or not the response holds a usable
                        // order, since an attempted order can change the balance.
                        refreshUserBalance(context);

                        // All four fields must be present; otherwise a toast is shown and no
                        // position dialog appears, though the voucher history is still loaded.
                        if (purchaseBean != null && !TextUtils.isEmpty(purchaseBean.getOpenPrice())
                                && !TextUtils.isEmpty(purchaseBean.getFluPrice())
                                && !TextUtils.isEmpty(purchaseBean.getFlag())
                                && !TextUtils.isEmpty(purchaseBean.getQuantity())) {

                            String openPrice = "";
                            // openPrice stays empty when typeId is empty; special types keep the
                            // server's value, and others are divided by 10 to one decimal, so
                            // "12345" becomes 1234.5.
                            if (!TextUtils.isEmpty(purchaseBean.getOpenPrice())) {
                                if (!TextUtils.isEmpty(typeId)) {
                                    if(AppState.isSpecialType(typeId)){
                                        openPrice = purchaseBean.getOpenPrice();
                                    }else{
                                        openPrice = ArithUtils.divide(String.valueOf(purchaseBean.getOpenPrice()), "10", 1).toString();
                                    }
                                }
                            }
                            String profit = "";

                            // Profit is fluPrice × quantity divided by 100 for special types or by
                            // 10 otherwise, at scale 2; fluPrice "8" and quantity "1" give 0.08 or
                            // 0.8, and non-integer strings make Integer.parseInt throw.
                            if(AppState.isSpecialType(typeId)){
                                profit = ArithUtils.divide(String.valueOf(Integer.parseInt(purchaseBean.getFluPrice()) * Integer.parseInt(purchaseBean.getQuantity())), "100", 2).toString();
                            }else{
                                profit = ArithUtils.divide(String.valueOf(Integer.parseInt(purchaseBean.getFluPrice()) * Integer.parseInt(purchaseBean.getQuantity())), "10", 2).toString();
                            }

                            showOpenPositionDialog(context, productName, flag, openPrice, profit);

                        }else {
                            LoadingDialog.ToastUtil.show("");

                        }
                        // The voucher history is loaded after every non-failed response so
                        // loadVoucherHistory can decide whether this was the first purchase.
                        loadVoucherHistory();
                    }

                    @Override
                    public void onFailure(int type, String msg) {
                        // On failure the server's message is shown and the balance is still
                        // refreshed.
                        LoadingDialog.ToastUtil.show(msg);
                        refreshUserBalance(context);
                    }
                });
    }
    /**
     * 加载代金券历史记录
     */
    private static void loadVoucherHistory() {
        // Fetches the first page of at most 3 used-or-expired coupons and tracks BUYIN_FIRST when
        // the page suggests this was the first voucher purchase.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", 1);
        jsonObject.put("pageSize", 3);
        jsonObject.put("type", 1);
        RetrofitManager.getInstance().createApi().getUsedOrInvalidCoupons(RequestEncrypter.encrypt(jsonObject.toJSONString()))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpCallback<List<VouchersHistoryListBean>>() {
                    @Override
                    public void onSuccess(List<VouchersHistoryListBean> vouchersHistories) {
                        // A null or empty page tracks BUYIN_FIRST without touching the stored
                        // list; a non-empty page replaces vouchersHistory completely.
                        if (vouchersHistories!=null&&vouchersHistories.size()>0){
                            vouchersHistory.clear();
                            vouchersHistory.addAll(vouchersHistories);
                            // Since the page is non-empty here, fewer than 2 means exactly one
                            // record: one record tracks BUYIN_FIRST, while two or three do not.
                            if (vouchersHistory.size()<2){
                                GrowingIOTracker.track(GrowingIOEnum.BUYIN_FIRST);
                            }
                        }else {
                            GrowingIOTracker.track(GrowingIOEnum.BUYIN_FIRST);
                        }
                    }

                    @Override
                    public void onFailure(int type, String msg) {
                    }
                });
    }

}
