/*
 * Builds a full-width selection dialog with up to three option buttons plus cancel, and has two
 * forms. The first inflates the selector layout and wires each button to its own click listener.
 * The second inflates the choose layout, where tapping an option marks it selected and a confirm
 * control passes the chosen text to one listener. Each call inflates a fresh view, sets it as
 * content, positions the window and shows it unless the activity is finishing or the dialog is
 * already visible.
 */
package com.norvirio.mclibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvirio.mclibrary.R;
import com.norvirio.mclibrary.utils.currency.Utils;

/**
 * 自登义选择弹框
 */
public class SelectorDialog extends Dialog {

    /**
     * Text of the option last tapped in the choose layout; an empty string means nothing is chosen
     * yet, which the confirm handler checks.
     */
    private String data;
    public interface OnButtonClickListener{
        void onClick(String data);
    }
    private Activity mContext = null;
    private View mSelectorView;

    /**
     * Takes an Activity rather than a plain Context because the code calls isFinishing and reads
     * the activity's window manager.
     */
    public SelectorDialog(Activity ctx) {
        super(ctx, R.style.transparentFrameWindowStyle);
        this.mContext = ctx;
    }

    public void showSelectDialog(int size, String[] strings, final View.OnClickListener[] onClickListeners) {
        // Returns without showing anything when size is below 1 or differs from either array's
        // length.
        if (size < 1 || size != strings.length || size != onClickListeners.length) {
            return;
        }

        mSelectorView = LayoutInflater.from(mContext).inflate(R.layout.dialog_selector, null);
        Button select1Button = mSelectorView.findViewById(R.id.btn_dialog_select1);
        Button select2Button = mSelectorView.findViewById(R.id.btn_dialog_select2);
        Button select3Button = mSelectorView.findViewById(R.id.btn_dialog_select3);
        TextView line3View = mSelectorView.findViewById(R.id.tv_select_line3);
        TextView line2View = mSelectorView.findViewById(R.id.tv_select_line2);

        Button cancelButton = mSelectorView.findViewById(R.id.btn_select_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        select1Button.setText(strings[0]);
        select1Button.setOnClickListener(onClickListeners[0]);

        if (size == 3) {
            select3Button.setVisibility(View.VISIBLE);
            line3View.setVisibility(View.VISIBLE);
            select3Button.setText(strings[2]);
            select3Button.setOnClickListener(onClickListeners[2]);
            select2Button.setText(strings[1]);
            select2Button.setOnClickListener(onClickListeners[1]);
        } else if (size == 2) {
            select3Button.setVisibility(View.GONE);
            line3View.setVisibility(View.GONE);
            select2Button.setText(strings[1]);
            select2Button.setOnClickListener(onClickListeners[1]);
        }else if (size == 1) {
            select3Button.setVisibility(View.GONE);
            line3View.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
            select2Button.setVisibility(View.GONE);
        }
        // Width matches the parent and height comes from Utils.dp2Px(mContext, 300); these are set
        // on the root before it becomes the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dp2Px(mContext, 300));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mSelectorView.setLayoutParams(layoutParams);
        setContentView(mSelectorView);
        setShowPosition();
        // Because the content was already replaced above, a call while the dialog is visible swaps
        // in the new options without calling show again.
        if (mContext == null || mContext.isFinishing() || isShowing()) {
            return;
        }
        show();
    }

    public void showSelectDialog(int size, String title, String[] strings, final OnButtonClickListener listener) {
        // Only strings is checked against size, because the single listener receives text instead
        // of being bound to each button.
        if (size < 1 || size != strings.length) {
            return;
        }


        mSelectorView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose, null);
        // Clears any choice from an earlier call, so an old selection cannot be confirmed.
        data = "";
        TextView text = mSelectorView.findViewById(R.id.tv_title);
        Button btn_dialog_select1 = mSelectorView.findViewById(R.id.btn_dialog_select1);
        Button btn_dialog_select2 = mSelectorView.findViewById(R.id.btn_dialog_select2);
        Button btn_dialog_select3 = mSelectorView.findViewById(R.id.btn_dialog_select3);
        View view_select_line3 = mSelectorView.findViewById(R.id.view_select_line3);
        View view_select_line2 = mSelectorView.findViewById(R.id.view_select_line2);

        TextView tv_confirm = mSelectorView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a choice, confirm passes its text and leaves the dialog open; without one,
                // it shows a toast instead.
                if (!data.equals("")){
                    listener.onClick(data);
                }else {
                    Toast.makeText(mContext,"请先选择",Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button cancelButton = mSelectorView.findViewById(R.id.btn_select_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        text.setText(title);
        btn_dialog_select1.setText(strings[0]);
        btn_dialog_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option handler stores its button's current text and marks only that button
                // selected, so the three buttons act as a single-choice group.
                data = btn_dialog_select1.getText().toString();
                btn_dialog_select1.setSelected(true);
                btn_dialog_select2.setSelected(false);
                btn_dialog_select3.setSelected(false);
            }
        });
        btn_dialog_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data = btn_dialog_select2.getText().toString();
                btn_dialog_select1.setSelected(false);
                btn_dialog_select2.setSelected(true);
                btn_dialog_select3.setSelected(false);
            }
        });
        btn_dialog_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data = btn_dialog_select3.getText().toString();
                btn_dialog_select1.setSelected(false);
                btn_dialog_select2.setSelected(false);
                btn_dialog_select3.setSelected(true);
            }
        });
        // All buttons start unselected to match the empty data.
        btn_dialog_select1.setSelected(false);
        btn_dialog_select2.setSelected(false);
        btn_dialog_select3.setSelected(false);
        if (size == 3) {
            btn_dialog_select3.setVisibility(View.VISIBLE);
            view_select_line3.setVisibility(View.VISIBLE);
            btn_dialog_select3.setText(strings[2]);
            btn_dialog_select2.setText(strings[1]);
        } else if (size == 2) {
            btn_dialog_select3.setVisibility(View.GONE);
            view_select_line3.setVisibility(View.GONE);
            btn_dialog_select2.setText(strings[1]);
        }else if (size == 1) {
            btn_dialog_select3.setVisibility(View.GONE);
            view_select_line3.setVisibility(View.GONE);
            view_select_line2.setVisibility(View.GONE);
            btn_dialog_select2.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dp2Px(mContext, 300));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        mSelectorView.setLayoutParams(layoutParams);
        setContentView(mSelectorView);
        setShowPosition();
        if (mContext == null || mContext.isFinishing() || isShowing()) {
            return;
        }
        show();
    }

    /**
     * Applies the animation style, an x offset of zero, a y offset equal to the display height,
     * full width and wrapped height through onWindowAttributesChanged. Both show methods call this
     * after setContentView. Tapping outside closes the dialog.
     */
    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.x = 0;

        wlp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wlp);
        setCanceledOnTouchOutside(true);
    }
}
