/*
 * Shows either the user agreement or the privacy agreement, chosen by the "type" intent extra, and
 * fills placeholders in a string resource before displaying it. For the user agreement, the
 * company name, phone and address come from an encrypted string resource. That resource is
 * decrypted, parsed as a JSON list of YlPolicyCompany and searched for the first entry whose
 * remark contains the app's channel. Each of the three lookups repeats the decryption and the
 * search on its own. setListener and setOthers both use views found in initView, so initView must
 * run first.
 */
package com.ralrelix.book.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirio.mclibrary.utils.currency.encryption.AESSecurityUtil;
import com.google.gson.reflect.TypeToken;
import com.ralrelix.book.R;
import com.ralrelix.book.app.App;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.bean.YlPolicyCompany;
import com.ralrelix.reader.util.JsonPraise;

import java.util.List;

public class AgreementActivity extends BaseActivity {


    /**
     * A value of 0, which is also the default when the extra is absent, selects the user
     * agreement; any other value selects the privacy agreement.
     */
    int type =0;
    TextView tvContent;
    TextView tvTitle;
    ImageView ivBack;
    String content;

    @Override
    public void initView() {
        setContentView(R.layout.activity_agreement);
        type = getIntent().getIntExtra("type",0);
        tvContent = findView(R.id.tv_content);
        tvTitle = findView(R.id.tv_title);
        ivBack = findView(R.id.iv_back);

    }

    @Override
    public void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setOthers() {
        if(type==0) {
            tvTitle.setText("用户协议");
            // replaceAll replaces every occurrence of each key, treating the key as a regular
            // expression. The user agreement gets four substitutions, while the privacy text below
            // only gets app_name.
            tvContent.setText(getString(R.string.user_agreement).replaceAll("app_name",getString(R.string.app_name))
                    .replaceAll("company_name",getCompanyName())
                    .replaceAll("company_tel",getPhone()).replaceAll("company_address",getAddress()));
        }else {
            tvTitle.setText("隐私协议");
            tvContent.setText(getString(R.string.private_agreement).replaceAll("app_name",getString(R.string.app_name)));
        }
    }


    private String getCompanyName() {
        List<YlPolicyCompany> companyList = JsonPraise.optListData(AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys)),
                new TypeToken<List<YlPolicyCompany>>() {
                }.getType());

        // The first company whose remark contains the channel wins. For example, with channel
        // "abc", a remark "abc,def" matches. If nothing matches, the placeholder is replaced by an
        // empty string.
        for (YlPolicyCompany company : companyList) {

            if (company.getRemark().contains(App.getInstance().getChannel())) {

                return company.getCompany();
            }
        }

        return "";
    }

    /**
     * Same decrypt-and-search as getCompanyName, but returns the matching entry's address, or ""
     * when no remark contains the channel.
     */
    private String getAddress() {
        List<YlPolicyCompany> companyList = JsonPraise.optListData(AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys)),
                new TypeToken<List<YlPolicyCompany>>() {
                }.getType());

        for (YlPolicyCompany company : companyList) {

            if (company.getRemark().contains(App.getInstance().getChannel())) {

                return company.getAddress();
            }
        }

        return "";
    }

    /**
     * Same lookup again, returning the phone of the first entry whose remark contains the channel,
     * or "" when none does.
     */
    private String getPhone() {
        List<YlPolicyCompany> companyList = JsonPraise.optListData(AESSecurityUtil.getInstance().decrypt(getResources().getString(R.string.companys)),
                new TypeToken<List<YlPolicyCompany>>() {
                }.getType());

        for (YlPolicyCompany company : companyList) {

            if (company.getRemark().contains(App.getInstance().getChannel())) {

                return company.getPhone();
            }
        }

        return "";
    }
}
