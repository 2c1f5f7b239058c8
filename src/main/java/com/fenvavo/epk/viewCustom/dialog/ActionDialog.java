/*
 * A pop-up that shows an image loaded from a path; when the image is tapped, it logs the tap,
 * opens a page chosen by the pop-up type and closes. setPath must be called before the dialog is
 * first shown, because onCreate loads the image from path. onClick then uses type and pathUrl to
 * choose between an in-app web activity, the system browser and another in-app page. Tapping the
 * close icon only dismisses.
 */
package com.fenvavo.epk.viewCustom.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.fenvavo.epk.EpkApp;
import com.fenvavo.epk.action.ThousandGroupWebViewActivity;
import com.fenvavo.epk.bean.Web;
import com.fenvavo.epk.my.JiaMingActivity;
import com.fenvavo.epk.utils.ActionLogUtils;
import com.fenvavo.epk.utils.AnalyticsUtils;
import com.fenvavo.epk.utils.GlideUtils;
import com.lihang.R;

public class ActionDialog extends AlertDialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close;
    private ImageView mImageView;
    private String path;
    private String title;
    private String type;
    private String pop_id;
    private String pathUrl;
    private String ksid;

    public ActionDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and close ids come from the app's R class, while the image view id comes from
        // the R class imported from another package.
        setContentView(com.fenvavo.epk.R.layout.dialog_action);
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        window.setAttributes(attr);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        close = (ImageView) findViewById(com.fenvavo.epk.R.id.close);
        mImageView = (ImageView) findViewById(R.id.image);
        mImageView.setOnClickListener(this);
        close.setOnClickListener(this);
        // Loads path into the image view; path is null if setPath has not been called yet.
        new GlideUtils().pkcrl2(mContext, path, mImageView);
    }

    /**
     * Stores the values used by onCreate and onClick; type and pathUrl must be non-null before the
     * image is tapped.
     */
    public void setPath(String title, String path,String pathUrl,String pop_id,String type,String ksid) {
        this.path = path;
        this.pathUrl=pathUrl;
        this.title = title;
        this.pop_id = pop_id;
        this.type = type;
        this.ksid=ksid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
                // Records the tap under this pop-up's id before any navigation.
                ActionLogUtils.addData(2, pop_id);
                if (type.equals("5")) {
                    Web web = new Web();
                    web.setTitle("百团大战");
                    // Appends version=2 with & when the URL already has a query and with ?
                    // otherwise. For example, page becomes page?version=2, and page?a=1 becomes
                    // page?a=1&version=2.
                    if (pathUrl.contains("?")) {
                        web.setUrl(pathUrl+"&version=2");
                    } else {
                        web.setUrl(pathUrl+"?version=2");
                    }
                    mContext.startActivity(new Intent(mContext, ThousandGroupWebViewActivity.class)
                            .putExtra("str", JSON.toJSONString(web)));
                }else if (type.equals("6")||type.equals("8")||type.equals("9")){
                    Intent intent = new Intent(mContext, ThousandGroupWebViewActivity.class);
                    Web web=new Web();
                    // Token and ks_id come from the signed-in account, not from the ksid passed to
                    // setPath. The same ? or & rule applies, and the intent carries type 6 for all
                    // three of these pop-up types.
                    String token = EpkApp.Companion.get().getAuthAccount().getToken();
                    String ksid = EpkApp.Companion.get().getAuthAccount().getKsid();
                    if (pathUrl.contains("?")) {
                        web.setUrl(pathUrl+"&ks_id="+ksid+"&token="+token+"&version=2");
                    } else {
                        web.setUrl(pathUrl + "?ks_id="+ksid+"&token="+token+"&version=2");
                    }
                    intent.putExtra("str", JSON.toJSONString(web));
                    intent.putExtra("type",6);
                    mContext.startActivity(intent);
                }else if (type.equals("4")) {//外网h5
                    // Type 4 hands the raw URL to any app that can view it.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(pathUrl));
                    mContext.startActivity(intent);
                } else {
                    // Any other type opens the URL unchanged with the pop-up title, and reports a
                    // popup_click analytics event carrying that title.
                    Intent intent = new Intent(mContext, JiaMingActivity.class);
                    Web web = new Web();
                    web.setUrl(pathUrl);
                    web.setTitle(title);
                    web.setGoWeb("ActionDialog");
                    intent.putExtra("str", JSON.toJSONString(web));
                    AnalyticsUtils.onEvent(mContext, "popup_click", title);
                    mContext.startActivity(intent);//内网h5
                }
                // The dialog closes after every image tap, whichever branch ran.
                dismiss();
                break;
            case com.fenvavo.epk.R.id.close:
                dismiss();
        }
    }
}
