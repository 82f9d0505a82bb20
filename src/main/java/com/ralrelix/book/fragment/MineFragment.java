/*
 * Shows the "mine" page: a version label, four rows that each open another screen, and one feed ad
 * in flContent. Ad requests start from setOthers and whenever the fragment is shown again, and are
 * throttled by the shared time field. When an ad is delivered, loadNativeAd renders it, and its
 * view is attached only once rendering succeeds. The rendered ad is kept in feedAd so the dislike
 * callback and onDestroy can release it.
 */
package com.ralrelix.book.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.norvirio.mclibrary.activity.WebActivity;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.AgreementActivity;
import com.ralrelix.book.activity.FeedBackActivity;
import com.ralrelix.book.activity.SettingActivity;
import com.ralrelix.book.appbase.BaseFragment;
import com.ralrelix.book.http.Constant;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.util.ADDataCallBack;
import com.ralrelix.reader.util.AdData;
import com.ralrelix.reader.util.AdManager;
import com.umeng.analytics.MobclickAgent;

public class MineFragment extends BaseFragment {
    TextView tvItem1;
    FrameLayout flContent;
    /**
     * The ad whose view is currently in flContent, or null; the dislike callback and onDestroy
     * destroy it and clear it.
     */
    TTFeedAd feedAd;
    /**
     * Millisecond timestamp of the last ad shown or dismissed. initAd requests nothing until more
     * than 3000 ms have passed, e.g. an ad shown at 10000 blocks requests made at 12000.
     */
    long time = 0;

    @Override
    public void initView() {
        // Inflated with no parent; setListener looks up every child view from this layoutView.
        layoutView = inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    public void setListener() {
        tvItem1 = findView(R.id.tv_item_1, layoutView);
        flContent = findView(R.id.fl_content, layoutView);
        // Version label is built from the installed package's version name.
        tvItem1.setText("版本号v" + Utils.getVersionName(getActivity()));
        findView(R.id.tv_item_2, layoutView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
        });
        findView(R.id.tv_item_3, layoutView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web screen receives its page title and target URL as intent extras.
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("title", "隐私协议").putExtra("url", Constant.URL_PRIVITE));
            }
        });
        findView(R.id.tv_item_4, layoutView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AgreementActivity.class).putExtra("type", 0));
            }
        });

        findView(R.id.tv_item_5, layoutView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("type", 0));
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page span that onResume opens under the same page name.
        MobclickAgent.onPageEnd("个人中心");
    }

    @Override
    public void setOthers() {
        // First ad request once the fragment is set up; later requests come from onHiddenChanged.
        initAd();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment again triggers a request, and it still passes through the 3000
        // ms throttle in initAd.
        if (!hidden) {
            initAd();
        }
    }

    private void initAd() {
        if (System.currentTimeMillis() - time > 3000){
            // Requested ad width is the screen width in dp minus 26, e.g. 360 dp gives 334.
            InformationFlowManager.getADData("mine", AdManager.AD_CODE_FEED_1, (int) (UIUtils.getScreenWidthDp(getActivity()) - 26), new ADDataCallBack() {
                @Override
                public void requestSuccess(AdData data) {
                    // A live result is used only while the fragment is visible and resumed, but
                    // cached data is always used. Data that is not used never reaches useAd and
                    // leaves time unchanged.
                    if ((isVisible() && isResumed()) || data.isCache) {
                        time = System.currentTimeMillis();
                        loadNativeAd(flContent, data.ad);
                        data.useAd();
                    }
                }
            });
        }
    }


    /**
     * A null ad does nothing. Otherwise the listener is set before render() so the success
     * callback is caught, and the view is attached only in onRenderSuccess.
     */
    private void loadNativeAd(FrameLayout flLayout, TTFeedAd ad) {
        if (ad != null) {
            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    //设置广告的不喜欢回调，关闭后移除广告
                    ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            // Dismissal also resets the throttle, so showing the fragment again
                            // within 3000 ms fetches no new ad. closeTag uses the same "mine" tag
                            // as the request.
                            time = System.currentTimeMillis();
                            InformationFlowManager.closeTag("mine");
                            if (feedAd != null) {
                                feedAd.destroy();
                                feedAd = null;
                            }
                            flLayout.removeAllViews();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onShow() {
                        }
                    });

                    // Kept so the dismiss callback can destroy the ad that is on screen; the one it
                    // replaces is destroyed here.
                    if (feedAd != null && feedAd != ad) {
                        feedAd.destroy();
                    }
                    feedAd = ad;
                    // The view is detached from any earlier parent first, because a View with a
                    // parent cannot be added to another ViewGroup.
                    if (ad.getAdView() != null) {
                        if (ad.getAdView().getParent() != null) {
                            UIUtils.removeFromParent(ad.getAdView());
                        }
                        flLayout.removeAllViews();
                        flLayout.addView(ad.getAdView());
                    }
                }
            });
            ad.render();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人中心");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the held ad when the fragment is destroyed so it does not outlive the page.
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
    }
}
