/*
 * Builds a JSON body with the installed version code and channel, encrypts it with
 * RequestEncrypter and sends it through the Retrofit API, applying RxSchedulers.applySchedulers
 * before subscribing. A dialog appears only when the server's v_code is strictly greater than the
 * local version code. Otherwise, and on failure, feedback appears only for a manual check.
 */
package com.ralbetor.taojin.util.update.checker;

import android.app.Activity;
import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.DialogUtils;
import com.ralbetor.taojin.util.update.entity.UpdateEntity;

/**
 * Asks the server for the latest version of this channel and tells the user when it is newer than
 * the installed one. There is no download: both dialog buttons close it.
 */
public class UpdateChecker {

    /**
     * manual: the user asked, so "up to date" and errors are told too.
     */
    public static void checkUpdate(final Activity activity, final boolean manual) {
        JSONObject json = new JSONObject();
        json.put("versionNo", AppUtils.getVersionCode(activity));
        json.put("channelNumber", AppUtils.getChannel(activity));
        RetrofitManager.getInstance().createApi()
                .checkAppVersion(RequestEncrypter.encrypt(json.toString()))
                .compose(RxSchedulers.<UpdateEntity>applySchedulers())
                .subscribe(new HttpCallback<UpdateEntity>() {
                    @Override
                    public void onSuccess(UpdateEntity entity) {
                        // A server v_code of 13 against installed 12 shows the dialog. 12 against
                        // 12 does not, and a manual check then toasts the up-to-date message. A
                        // null entity counts as up to date.
                        if (entity != null && entity.v_code > AppUtils.getVersionCode(activity)) {
                            DialogUtils.createUpdateDialog(activity, entity, new DialogUtils.UpdateCallback() {
                                @Override
                                public void onLeave(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onUpdate(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else if (manual) {
                            ToastUtil.show("已是最新版本");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Automatic checks stay silent on failure, so a background check never
                        // interrupts the user. The message is shown exactly as HttpCallback passes
                        // it.
                        if (manual) {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }
}
