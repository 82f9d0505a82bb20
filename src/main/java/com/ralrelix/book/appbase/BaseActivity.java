/*
 * Base screen for the app's activities. onCreate either restarts the app at SplashActivity or runs
 * a fixed setup chain: register with AppManager, initView, size the optional status-bar
 * placeholder, create the permission manager, then setListener and setOthers; onDestroy undoes the
 * registration. Activity results and permission results are passed on to every attached support
 * fragment, and the first permission result also drives the manager's callback. It also holds
 * small helpers shared by subclasses: a click throttle, a connectivity check, one reused toast and
 * a crash-report screen.
 */
package com.ralrelix.book.appbase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvirio.mclibrary.activity.BugAboutActivity;
import com.norvirio.mclibrary.app.AppManager;
import com.norvirio.mclibrary.app.McApp;
import com.norvirio.mclibrary.basic.McBaseActivity;
import com.norvirio.mclibrary.port.BaseUI;
import com.norvirio.mclibrary.utils.currency.SPUtils;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager;
import com.norvirio.mclibrary.views.MyToast;
import com.gyf.immersionbar.ImmersionBar;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.SplashActivity;
import com.ralrelix.book.utils.DensityUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class BaseActivity extends McBaseActivity implements BaseUI {

    protected static final String TAG = "McBaseActivity";

    /**
     * Created on the first non-empty message and reused afterwards, so every toastMsg call updates
     * this one instance.
     */
    private MyToast mToast;

    /**
     * the time of the last accepted click
     */
    private long firstTime = 0;

    /**
     * Stays null until onCreate finishes initView, so code in initView cannot use it;
     * onRequestPermissionsResult reads its callback.
     */
    public RuntimePermissionsManager manager;

    protected final int LOGIN_CODE = 10086;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            boolean removePermission=SPUtils.getBoolean(this,"removePermission",false);
            // When the activity is being recreated from saved state and the stored
            // "removePermission" flag is true, the app restarts at SplashActivity in a fresh task
            // with "permission" set to true, and this activity finishes without running any
            // subclass setup.
            if ((savedInstanceState != null
                    && removePermission)) {
                startActivity(new Intent(this, SplashActivity.class).putExtra("permission", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                finish();
            } else {
                // Order matters: initView runs before the lookup of R.id.statusbar, since
                // findViewById only finds the placeholder once a content view is set. The
                // placeholder is optional, so screens without it skip the sizing and ImmersionBar
                // setup.
                addActivity();
                initView();
                View statusBarView = findViewById(R.id.statusbar);
                if (statusBarView != null) {
                    ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
                    layoutParams.height = DensityUtil.getStatusBarHeight(this);
                    statusBarView.setLayoutParams(layoutParams);
                    setStatusBarView(statusBarView, false, true);
                }
                manager = new RuntimePermissionsManager(this);
                setListener();
                setOthers();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * the function to solve the double click request.
     *
     * @return true -> enabled to click for the second time.<br>
     * false-> disabled to click for the 2nd time, the last click is less than the interval time.
     */
    public boolean isClickEnabled() {
        // Rejects a click unless more than 1500 ms have passed since the last accepted one; a
        // rejected click does not reset the timer. Example: accepted at 10000, so 11200 (gap 1200)
        // returns false and 11600 (gap 1600) returns true and becomes the new base. Because the
        // field starts at 0, the first click is always accepted.
        long curTime = System.currentTimeMillis();
        if ((curTime - firstTime) > 1500) {
            firstTime = curTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断手机当前是否有已连接的网络
     *
     * @return true->有网  false->断网
     */
    public boolean checkNetworkAvailable() {
        // Returns true at the first network whose state is CONNECTED. It returns false when the
        // service is missing, when the array is null or empty, or when no network is connected. It
        // prints the state and type of each entry it checks to standard output.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null && networkInfos.length > 0) {
                for (int index = 0; index < networkInfos.length; ++index) {
                    System.out.println(index + "状态" + networkInfos[index].getState());
                    System.out.println(index + "类型" + networkInfos[index].getTypeName());
                    if (networkInfos[index].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

            return false;
        }
    }


    public void setStatusBarView(View statusBarView, boolean keyboardEnable, boolean statusBarDarkFont) {
        // A null view makes this a no-op. onCreate calls it with keyboardEnable false and dark
        // status-bar text.
        if (statusBarView != null) {
            ImmersionBar.with(this).keyboardEnable(keyboardEnable).statusBarView(statusBarView).statusBarDarkFont(statusBarDarkFont).init();
        }
    }

    protected void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    public void defaultClick(View view) {
        toastMsg("敬请期待");
    }

    @Override
    public void toastMsg(String msg) {
        // Null or empty messages are ignored and show nothing.
        if (!TextUtils.isEmpty(msg)) {
            if (mToast == null) {
                mToast = MyToast.makeText(this, msg, Toast.LENGTH_SHORT);
            } else {
                mToast.setMsg(msg);
            }
            mToast.show();
        }
    }

    public void getErrorInfo(Exception e) {
        // Renders the full stack trace as text, stores it through McApp.setBug, then opens
        // BugAboutActivity, which is separate from this activity.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        String errorInfo = baos.toString();
        McApp.setBug(errorInfo);
        startActivity(new Intent(this, BugAboutActivity.class));
    }


    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate; the loading indicator is dismissed before the
        // activity leaves AppManager.
        super.onDestroy();
        this.dismissLoading();
        AppManager.getAppManager().removeActivity(this);
    }

    public void openActivity(Context packageContext, Class<?> cls) {
        startActivity(new Intent(packageContext, cls));
    }

    /**
     * Converts a dp value to pixels.
     */
    public int dp(int dp) {
        return Utils.dp2Px(this, dp);
    }

    public void setBackGroundAlpha(float f) {
        // Sets the alpha of the whole window: 1.0f is opaque and 0.5f is half transparent.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment receives every result, including ones it did not request, so
        // fragments must check requestCode themselves.
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fragments get the raw result first, and BaseFragment's override then fires its own
        // manager's callback.
        if (getSupportFragmentManager().getFragments() != null
                && getSupportFragmentManager().getFragments().size() > 0) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // Only grantResults[0] decides the outcome. For example, [GRANTED, DENIED] reports
        // requestSuccess. An empty array reports neither success nor failure.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (manager.requestCallback != null) {
                    manager.requestCallback.requestSuccess();
                }
            } else {
                if (manager.requestCallback != null) {
                    manager.requestCallback.requestFailed();
                }
            }
        }
    }

}
