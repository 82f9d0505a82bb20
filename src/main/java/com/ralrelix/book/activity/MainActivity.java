/*
 * Hosts four tab fragments in one container and switches between them by hiding all of them, then
 * adding or showing the chosen one. The fragments array and TAGS share indices 0 to 3, mapping to
 * home, zip, download and mine. In onClick, the views tv_home_1 to tv_home_4 map to those same
 * indices. On start, setOthers recovers any fragments the fragment manager restored, by their
 * tags, and then opens tab 0. A back press exits the app only if it comes within two seconds of
 * the press that showed the prompt.
 */
package com.ralrelix.book.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvirio.mclibrary.app.AppManager;
import com.norvirio.mclibrary.dialog.PromptThemeDialog;
import com.norvirio.mclibrary.utils.function.StatusbarUtil;
import com.ralrelix.book.R;
import com.ralrelix.book.appbase.BaseActivity;
import com.ralrelix.book.appbase.BaseFragment;
import com.ralrelix.book.fragment.DownloadFragment;
import com.ralrelix.book.fragment.HomeFragemnt;
import com.ralrelix.book.fragment.MineFragment;
import com.ralrelix.book.fragment.ZipFragment;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout flHomeContainer;
    TextView tvHome;
    TextView tvHome2;
    TextView tvHome3;
    TextView tvHome4;
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; 0 means there has
     * been none yet.
     */
    private long firstTime = 0;
    BaseFragment[] fragments;
    /** The fragment manager's tag of each tab, in the same order. */
    private static final String[] TAGS = {"home", "zip", "download", "mine"};
    private PromptThemeDialog logoutDialog;

    @Override
    public void initView() {
        StatusbarUtil.setFontBlack(this, true, true);
        setContentView(R.layout.activity_main);
        flHomeContainer = findView(R.id.fl_home_container);
        tvHome = findView(R.id.tv_home_1);
        tvHome2 = findView(R.id.tv_home_2);
        tvHome3 = findView(R.id.tv_home_3);
        tvHome4 = findView(R.id.tv_home_4);
    }

    @Override
    public void setListener() {
        tvHome.setOnClickListener(this);
        tvHome2.setOnClickListener(this);
        tvHome3.setOnClickListener(this);
        tvHome4.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Main");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Main");
    }

    @Override
    public void setOthers() {
        // Any slot still null after the lookup below is created lazily by setTabSelection on that
        // tab's first visit.
        fragments = new BaseFragment[4];
        // After a recreation the fragment manager has restored the tabs: take them back by tag.
        for (int i = 0; i < TAGS.length; i++) {
            fragments[i] = (BaseFragment) getSupportFragmentManager().findFragmentByTag(TAGS[i]);
        }
        loadAdConfig();
    }

    private void loadAdConfig() {

        loadNext();
    }

    private void loadNext() {

        // Tab 0 is the starting tab.
        setTabSelection(0);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_home_1) {
            setTabSelection(0);
        } else if (id == R.id.tv_home_2) {
            setTabSelection(1);
        } else if (id == R.id.tv_home_3) {
            setTabSelection(2);
        } else if (id == R.id.tv_home_4) {
            setTabSelection(3);
        }

    }

    /**
     * An index outside 0 to 3 matches no case. In that case the tab views are re-enabled but the
     * queued hide operations are never committed.
     */
    public void setTabSelection(int index) {

        // Returns without switching tabs when isClickEnabled() is false.
        if (!isClickEnabled()) {
            return;
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Hiding everything first keeps only one fragment visible. It also re-enables all four
            // tab views, so only the tab chosen below ends up disabled.
            hideFragment(transaction);

            switch (index) {
                case 0:

                    if (tvHome != null) {
                        // Disabling the selected tab's view ignores repeat clicks on it until
                        // another tab is chosen.
                        tvHome.setEnabled(false);
                    }

                    if (fragments[0] == null) {
                        fragments[0] = new HomeFragemnt();
                        // The tag lets setOthers find this fragment again after recreation.
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity's state has been saved.
                        transaction.add(R.id.fl_home_container, fragments[0], TAGS[0]).commitAllowingStateLoss();
                    } else {
                        transaction.show(fragments[0]).commitAllowingStateLoss();
                    }


                    break;
                case 1:

                    if (tvHome2 != null) {
                        tvHome2.setEnabled(false);
                    }

                    if (fragments[1] == null) {
                        fragments[1] = new ZipFragment();
                        transaction.add(R.id.fl_home_container, fragments[1], TAGS[1]).commitAllowingStateLoss();
                    } else {
                        transaction.show(fragments[1]).commitAllowingStateLoss();
                    }

                    break;
                case 2:

                    if (tvHome3 != null) {
                        tvHome3.setEnabled(false);
                    }

                    if (fragments[2] == null) {
                        fragments[2] = new DownloadFragment();
                        transaction.add(R.id.fl_home_container, fragments[2], TAGS[2]).commitAllowingStateLoss();
                    } else {
                        transaction.show(fragments[2]).commitAllowingStateLoss();
                    }

                    break;

                case 3:

                    if (tvHome4 != null) {
                        tvHome4.setEnabled(false);
                    }

                    if (fragments[3] == null) {
                        fragments[3] = new MineFragment();
                        transaction.add(R.id.fl_home_container, fragments[3], TAGS[3]).commitAllowingStateLoss();
                    } else {
                        transaction.show(fragments[3]).commitAllowingStateLoss();
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms are 1500 apart, so the second press exits.
            // Presses at 10000 ms and 12500 ms are 2500 apart, so the prompt shows again and
            // firstTime becomes 12500.
            if (secondTime - firstTime > 2000) {
                toastMsg("再按一次退出程序");
                firstTime = secondTime;
                return true;
            } else {
                // Reports the process end to analytics before AppManager finishes all activities.
                MobclickAgent.onKillProcess(this);
                AppManager.getAppManager().finishAllActivity();

            }
        }

        // Other keys, and the exiting back press, continue to the default handling.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Hides whichever of the four fragments exist, then re-enables all four tab views.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (fragments[0] != null) {
            transaction.hide(fragments[0]);
        }
        if (fragments[1] != null) {
            transaction.hide(fragments[1]);
        }
        if (fragments[2] != null) {
            transaction.hide(fragments[2]);
        }

        if (fragments[3] != null) {
            transaction.hide(fragments[3]);
        }

        if (tvHome != null) {
            tvHome.setEnabled(true);
        }

        if (tvHome3 != null) {
            tvHome3.setEnabled(true);
        }

        if (tvHome2 != null) {
            tvHome2.setEnabled(true);
        }

        if (tvHome4 != null) {
            tvHome4.setEnabled(true);
        }


    }
}
