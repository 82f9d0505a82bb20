/*
 * Launch screen that decides where the app goes next. initView makes the window draw behind the
 * system bars, picks a background image for the current channel, reads the backMain extra and runs
 * the first-install setup once. setOthers refreshes the ad status when the network is up, then
 * setOtherNext either continues or shows the agreement dialog. Accepting the dialog stores the
 * agreement and runs setOthers again. openActivity either jumps straight to the permission screen,
 * or waits for the ad SDK to initialise, shows a splash ad or waits one second, and ends in
 * goNext. goNext opens the guide or the main screen unless backMain is set.
 */
package com.ralrelix.book.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.ralrelix.book.R;
import com.ralrelix.book.app.App;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.callback.ResultCallBack;
import com.ralrelix.book.dialog.AgreementDialog;
import com.ralrelix.reader.adconfig.AdSplashManager;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.TTAdManagerHolder;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.util.AdManager;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

    LinearLayout llSplash;

    ImageView ivLogo, ivBg;

    /**
     * Read from the launching intent. When it is true, goNext only finishes this screen without
     * starting another one, and preLoadAd does nothing.
     */
    boolean backMain;

    @Override
    public void initView() {
        hideStatusBarNavigationBar();
        setContentView(R.layout.activity_splash);


        llSplash = findView(R.id.ll_splash);
        ivLogo = findView(R.id.iv_logo);
        ivBg = findView(R.id.iv_bg);

        // The drawable name is built from the channel; for example, channel "x" gives
        // "a_x_kaipin". getIdentifier returns 0 when no such drawable exists, and
        // setBackgroundResource(0) then removes the background.
        String bgUrl = "a_" + App.getInstance().getChannel() + "_kaipin";
        int bgId = getResources().getIdentifier(bgUrl, "drawable", getPackageName());
        ivBg.setBackgroundResource(bgId);

        backMain = getIntent().getBooleanExtra("backMain", false);

        // The flag is saved before initDefault runs, so the default setup happens only once for as
        // long as the preferences are kept.
        if (!SPUtils.getBoolean(SplashActivity.this, "initDefault", false)) {
            SPUtils.saveBoolean(SplashActivity.this, "initDefault", true);
            App.getInstance().initDefault();
        }

    }

    private void hideStatusBarNavigationBar() {
        // From Lollipop on, the translucent flags are cleared and the layout is stretched under
        // both bars with transparent bar colours. On KitKat only the translucent flags are
        // available, so those are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除已设置的透明状态栏和导航栏标识
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 需要设置这个标识才能调用setStatusBarColor来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void setListener() {

        App.getInstance().isNetConfig = false;
    }


    private void preLoadAd() {
        // There is no feed preload when the splash will not lead on to a new screen.
        if (backMain) {
            return;
        }

        // Preloads a "home" feed ad 20 dp narrower than the screen; for example, a 360 dp wide
        // screen gives a 340 dp ad, with any fraction cut off by the int cast.
        InformationFlowManager.getADData("home", AdManager.AD_CODE_FEED_1,
                (int) (UIUtils.getScreenWidthDp(SplashActivity.this) - 20), null);
    }

    private void initAd() {
        // A splash ad loads only when ads are allowed for the splash tag and the network is up.
        // Otherwise the screen waits one second and moves on.
        if (AdManager.canShowAdd(AdManager.AD_TAG_SPLASH) && checkNetworkAvailable()) {
            AdSplashManager.loadSplashAd(SplashActivity.this, AdManager.AD_SEAT_SPLASH, llSplash, new AdSplashManager.OnSplashAdCallBack() {
                @Override
                public void loadFailed() {
                    goNext();
                }

                @Override
                public void loadSuccess() {
                    // A successful load does not navigate. The screen moves on in loadDismiss,
                    // once the ad is closed.
                    preLoadAd();
                }

                @Override
                public void loadDismiss() {
                    goNext();
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goNext();
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("闪屏");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("闪屏");
    }

    @Override
    public void setOthers() {
        // The ad status is fetched only when online. Its next() callback leads to the same
        // setOtherNext as the offline path.
        if (Utils.checkNetworkAvailable(this)) {
            App.getInstance().getAdStatus(new ResultCallBack() {
                @Override
                public void next() {
                    setOtherNext();
                }
            });
        } else {
            setOtherNext();
        }
    }

    private void setOtherNext() {
        if (SPUtils.getCustomBoolean(SplashActivity.this, "config", "agreement")) {
            openActivity();
        } else {
            showAgreementDialog();
        }
    }

    private void openActivity() {
        // With the "permission" extra, the ad path is skipped completely.
        boolean isPermission = getIntent().getBooleanExtra("permission", false);
        if (isPermission) {
            // MainActivity is started first so that PermissionRemoveActivity sits on top of it,
            // and going back lands on the main screen.
            startActivity(new Intent(this, MainActivity.class));
            startActivity(new Intent(this, PermissionRemoveActivity.class));
            finish();
        } else {
            // Navigation waits for the ad SDK's init callback. An init error takes the same
            // one-second delay as the no-ad path.
            TTAdManagerHolder.setInitCallBack(new TTAdManagerHolder.InitCallBack() {
                @Override
                public void success() {
                    initAd();
                }

                @Override
                public void error() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goNext();
                        }
                    }, 1000);
                }
            });
        }
    }

    private void goNext() {
        if (!backMain) {
            // "guide" defaults to true, so the guide appears until BannerGuideAdapter stores false
            // for it.
            startActivity(new Intent(SplashActivity.this, SPUtils.getBoolean(this, "guide", true) ? GuideActivity.class : MainActivity.class));
        }
        finish();
    }

    private void showAgreementDialog() {
        AgreementDialog dialog = new AgreementDialog(SplashActivity.this);
        dialog.setAgreementClickSureListener(new AgreementDialog.AgreementClickSureListener() {
            @Override
            public void onSure() {
                // initSecond runs before the flag is saved. The following setOthers call then
                // finds the agreement set and goes on to openActivity.
                App.getInstance().initSecond();
                SPUtils.saveCustomBoolean(SplashActivity.this, "config", "agreement", true);
                setOthers();
            }

            @Override
            public void onClose() {
                finish();
                // Declining the agreement ends the process instead of only closing this screen.
                System.exit(0);
            }
        });

        dialog.show();
    }
}
