/*
 * Banner page holder for the guide carousel. createView inflates one page and keeps its views, and
 * UpdateUI fills them in, so createView must run first. Only the page whose bean id is 2 shows the
 * submit button. Tapping it opens the main screen, stores "guide" as false so SplashActivity skips
 * the guide from then on, and finishes an activity through AppManager.
 */
package com.ralrelix.book.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.norvirio.mclibrary.app.AppManager;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.MainActivity;
import com.ralrelix.book.bean.BannerBean;

public class BannerGuideAdapter implements Holder<BannerBean> {
    private View view;
    private ImageView ivSubmit, ivImg;

    @Override
    public View createView(Context context) {
        view = View.inflate(context, R.layout.recy_guide_banner, null);
        ivSubmit = view.findViewById(R.id.iv_submit);
        ivImg = view.findViewById(R.id.iv_img);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean bannerBean) {
        ivImg.setImageResource(bannerBean.getBg());

        // Visibility is set in both branches so that reused page views never keep a button left
        // over from another page.
        if (bannerBean.getId() == 2) {
            ivSubmit.setVisibility(View.VISIBLE);
        } else {
            ivSubmit.setVisibility(View.GONE);
        }

        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MainActivity.class));
                // The preference is written when the button is tapped, before the guide is
                // finished, so the next launch goes straight to MainActivity.
                SPUtils.saveBoolean(context, "guide", false);
                AppManager.getAppManager().finishActivity();
            }
        });
    }
}
