/*
 * Shows a three-page swipe guide in a ConvenientBanner with centered dot indicators and looping
 * turned off. setListener configures the banner, and setOthers feeds it three BannerBean items
 * with ids 0, 1 and 2. Each page is rendered by a BannerGuideAdapter. Analytics page timing wraps
 * onResume and onPause.
 */
package com.ralrelix.book.activity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.norvirio.mclibrary.utils.function.StatusbarUtil;
import com.ralrelix.book.R;
import com.ralrelix.book.adapter.BannerGuideAdapter;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.bean.BannerBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    ConvenientBanner banner;
    private List<BannerBean> bannerList;

    @Override
    public void initView() {
        StatusbarUtil.setBgTransparent(this);
        setContentView(R.layout.activity_guide);
        banner = findView(R.id.banner);
    }

    @Override
    public void setListener() {
        // The two drawables are the dot images for unselected and selected pages.
        banner.setPageIndicator(
                new int[]{R.drawable.dot_unselect1, R.drawable.dot_select2});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign
                .CENTER_HORIZONTAL);
        // With looping off, swiping stops at the first and last pages instead of wrapping around.
        banner.setCanLoop(false);
    }

    @Override
    public void setOthers() {
        // Only ids are set on the beans, so the three entries produce exactly three pages.
        List<BannerBean> bannerList = new ArrayList<>();
        BannerBean bannerBean = new BannerBean();
        bannerBean.setId(0);

        BannerBean bannerBean2 = new BannerBean();
        bannerBean2.setId(1);

        BannerBean bannerBean3 = new BannerBean();
        bannerBean3.setId(2);

        bannerList.add(bannerBean);
        bannerList.add(bannerBean2);
        bannerList.add(bannerBean3);


        // The creator returns a new BannerGuideAdapter holder each time the banner asks for one.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new BannerGuideAdapter();
            }
        }, bannerList);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //引导页面
        MobclickAgent.onPageStart("引导页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("引导页面");
    }
}
