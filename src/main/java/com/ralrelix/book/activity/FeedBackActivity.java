/*
 * Collects feedback text and a phone number, checks them, and posts them as a form body to the
 * feedback endpoint together with app identity fields. The submit click handler stops at the first
 * failed check and shows a toast. So submitData only runs with non-empty content and a phone that
 * passes Utils.isMobileNO. The response callback closes the screen only when the server returns
 * code 0. Analytics page timing is bracketed by onResume and onPause.
 */
package com.ralrelix.book.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.norvirio.mclibrary.utils.currency.Utils;
import com.norvirio.mclibrary.views.shape.ShapeEditText;
import com.ralrelix.book.R;
import com.ralrelix.book.app.App;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.bean.BaseModel;
import com.ralrelix.book.http.Constant;
import com.ralrelix.book.http.RequestBodyUtil;
import com.ralrelix.book.http.RtRxOkHttp;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {

    ShapeEditText edContent;
    ShapeEditText etPhone;

    @Override
    public void initView() {
        setContentView(R.layout.activity_feedback);
        edContent = findView(R.id.et_content);
        etPhone = findView(R.id.et_phone);
    }

    @Override
    public void setListener() {

        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findView(R.id.iv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in a fixed order: empty content, then empty phone, then phone format.
                // Each check shows its own prompt and returns without submitting.
                if (TextUtils.isEmpty(Utils.getText(edContent))) {
                    toastMsg("请输入反馈内容");
                    return;
                }

                if (TextUtils.isEmpty(Utils.getText(etPhone))) {
                    toastMsg("请留下您的联系方式");
                    return;
                }

                if (!Utils.isMobileNO(Utils.getText(etPhone))) {
                    toastMsg("请输入正确的手机号");
                    return;
                }

                submitData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause, so the two names must stay equal
        // for the page timing to pair up.
        MobclickAgent.onPageStart("意见反馈");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈");
    }

    private void submitData() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", Constant.APP_ID);
        map.put("feedbackContent", Utils.getText(edContent));
        map.put("contact", Utils.getText(etPhone));

        // Package info is read only for the application's label resource id, which is resolved
        // below to send the app's display name.
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int labelRes = packageInfo.applicationInfo.labelRes;
        map.put("packageName", getPackageName());//包名
        map.put("version", Utils.getVersionName(this));
        // The distribution channel comes from App and is sent as the market field.
        map.put("market", App.getInstance().getChannel());
        map.put("appName", getResources().getString(labelRes));
        Observable observable = RtRxOkHttp.getApiService().setFeedback(RequestBodyUtil.createRequestFormBody(map));


        // The trailing 1 is passed as the request type; this callback does not read requestType.
        RtRxOkHttp.getInstance().createRtRx(observable, new RtRxOkHttp.RxRequestCallBack() {
            @Override
            public void onCallBack(Object data, boolean success, int requestType) {

                // Loading is dismissed on both success and failure. On failure nothing else
                // happens, so the form stays filled for another try.
                dismissLoading();


                if (success) {
                    // The server's msg is shown whatever the code is, but only code 0 closes the
                    // activity.
                    BaseModel baseModel = (BaseModel) data;
                    toastMsg(baseModel.msg);
                    if (baseModel.code == 0) {
                        finish();
                    }
                }
            }
        }, 1);
    }

    @Override
    public void setOthers() {

    }


}
