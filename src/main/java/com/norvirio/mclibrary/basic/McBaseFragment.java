/*
 * Base fragment implementing BaseUI, mirroring McBaseActivity. It builds a LoadingDialog in
 * onCreate and gets the InputMethodManager in onActivityCreated, and adds toast, keyboard and
 * empty-view helpers. onStop dismisses any showing dialog so it does not outlive the visible
 * fragment.
 */
package com.norvirio.mclibrary.basic;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.dialog.LoadingDialog;
import com.norvirio.mclibrary.port.BaseUI;
import com.norvirio.mclibrary.views.EmptyView;
import com.norvirio.mclibrary.views.MyToast;

/** Fragment
 *
 */
public abstract class McBaseFragment extends Fragment implements BaseUI {
	protected static final String TAG = "McBaseFragment";
	protected InputMethodManager inputMethodManager;
	private LoadingDialog loading=null;
	MyToast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If construction throws, loading stays null and later show and dismiss calls do
			// nothing.
			if (loading==null) {
				loading = new LoadingDialog(getActivity());
			}
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// inputMethodManager is null until this runs, and hideSoftKeyboard depends on it.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}

	protected void showLoading(){
		try {
			// isRemoving keeps the dialog from appearing while the fragment is being removed.
			if (loading!=null && !isRemoving() &&!loading.isShowing()) {
				loading.show();
			}
		}catch (Exception e){e.printStackTrace();}
	}

	protected <T extends View> T findView(int resId, View view) {
		return view.findViewById(resId);
	}




	@Override
	public void onStop() {
		super.onStop();
		if (loading!=null) {
			dismissLoading();
		}
	}

	public void toastMsg(String msg){
		if (!TextUtils.isEmpty(msg)){
			// Hides the previous toast so a new message replaces it instead of waiting behind it.
			if (toast!=null) {
				toast.hide();
			}
				toast = MyToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}


	protected void dismissLoading() {
		try {
			if (loading!=null && loading.isShowing()) {
				loading.dismiss();
			}
		}catch (Exception e){e.printStackTrace();}

	}

	protected void hideSoftKeyboard() {
		// Skips when the window's whole softInputMode equals SOFT_INPUT_STATE_HIDDEN or nothing
		// has focus.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 无数据空白设置
	 *
	 * @param msg 提示
	 * @param img 图片
	 * @param listener 按钮点击
	 */
	public EmptyView getEmptView(String msg,int img,EmptyView.OnEmptyViewClickListener listener) {
		EmptyView emptyView = new EmptyView(getActivity());
		// An img of 0 means the default pcbg_img picture.
		emptyView.setEmptyPic(img == 0 ? R.drawable.pcbg_img : img);
		emptyView.setEmptyText(msg);
		emptyView.setListener(listener);
		return  emptyView;
	}
}
