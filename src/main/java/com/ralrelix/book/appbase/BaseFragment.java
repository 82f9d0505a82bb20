/*
 * Base fragment that builds its view through the same hook chain as BaseActivity: initView,
 * status-bar sizing, then setListener and setOthers, returning layoutView. It also tracks whether
 * the fragment is really shown to the user. Hidden changes, resume and pause each schedule a
 * delayed check, and onUserVisityChange is called only when the combined visible-and-resumed state
 * flips.
 */
package com.ralrelix.book.appbase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.norvirio.mclibrary.basic.McBaseFragment;
import com.norvirio.mclibrary.dialog.LoadingDialog;
import com.norvirio.mclibrary.port.BaseUI;
import com.norvirio.mclibrary.utils.currency.Utils;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager;
import com.ralrelix.book.R;
import com.ralrelix.book.utils.DensityUtil;

public abstract class BaseFragment extends McBaseFragment implements BaseUI {

    protected static final String TAG = "McBaseFragment";

    public View layoutView;
    public ViewGroup container;
    public LayoutInflater inflater;
    protected InputMethodManager inputMethodManager;

    private LoadingDialog loading = null;
    public RuntimePermissionsManager manager;

    protected final int LOGIN_CODE = 10086;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity is non-null here because onCreateView runs while the fragment is attached.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.inflater = inflater;
        this.container = container;
        // Created once per fragment instance and kept when the view is recreated.
        if (loading == null) {
            loading = new LoadingDialog(getActivity());
        }
        // initView must assign layoutView, because it is dereferenced right after and returned as
        // the fragment's view.
        initView();
        View statusBarView = layoutView.findViewById(R.id.statusbar);
        manager = new RuntimePermissionsManager(getActivity());
        // Only the height is set here; unlike BaseActivity, no ImmersionBar setup is applied.
        if (statusBarView != null) {
            ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
            layoutParams.height = DensityUtil.getStatusBarHeight(getActivity());
            statusBarView.setLayoutParams(layoutParams);
        }
        setListener();
        setOthers();
        return layoutView;
    }

    public void openActivity(Context packageContext, Class<?> cls) {
        startActivity(new Intent(packageContext, cls));
    }

    /**
     * Last reported visibility. It starts false, so the first check that finds the fragment
     * visible and resumed reports true.
     */
    public boolean isVisityToUser = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        solveUserVisity();
    }

    @Override
    public void onResume() {
        super.onResume();
        solveUserVisity();
    }

    @Override
    public void onPause() {
        super.onPause();
        solveUserVisity();
    }

    public void solveUserVisity() {
        // The check runs 100 ms later on a Handler bound to the calling thread's looper, so it
        // reads the state after the triggering lifecycle call returns. Example: after onResume
        // with the fragment shown, the state is true and the flag is false, so the flag becomes
        // true and the hook gets true. A later onPause reports false. Triggers that do not change
        // the state report nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean currentState = isVisible() && isResumed();
                if (currentState != isVisityToUser) {
                    isVisityToUser = isVisible() && isResumed();
                    onUserVisityChange(isVisityToUser);
                }
            }
        }, 100);
    }

    /**
     * Empty hook for subclasses; it receives only changes, never repeats.
     */
    protected void onUserVisityChange(boolean isVisityToUser) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same rule as the activity: only the first result picks success or failure. Because
        // BaseActivity forwards its results here, both the activity's and the fragment's callbacks
        // can run for one request.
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

    /**
     * Converts a dp value to pixels.
     */
    public int dp(int dp) {
        return Utils.dp2Px(getActivity(), dp);
    }
}
