/*
 * Popup list of strings built on CustomPopWindow. The constructor inflates the layout, wires a
 * RecyclerView to a PopupItemAdapter, then builds the popup, which closes on outside touches. A
 * row tap reports the position and the text from mData, then closes the popup. showAtLocation
 * passes straight through to the popup.
 */
package com.ralrelix.book.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirio.mclibrary.views.CustomPopWindow;
import com.ralrelix.book.R;
import com.ralrelix.book.adapter.PopupItemAdapter;

import java.util.List;

public class ListPopupView {

    Context context;
    CustomPopWindow selectorDialog = null;
    PopupItemAdapter adapter;
    List<String> mData;
    RecyclerView recyclerView;

    onItemClick onItemClick;

    public void setOnItemClick(ListPopupView.onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    View popupView;

    public ListPopupView(Context context, List<String> mData) {
        this.context = context;
        this.mData = mData;
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_list, null, false);
        // initView runs before selectorDialog is built; this works because the click handler reads
        // selectorDialog only when a row is tapped.
        initView();
        selectorDialog = new CustomPopWindow.PopupWindowBuilder(context).setAnimal(false).setView(popupView).setOutsideTouchable(true).create();
    }

    private void initView() {
        adapter = new PopupItemAdapter(mData);
        recyclerView = popupView.findViewById(R.id.recy_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener set, a tap does nothing and the popup stays open. The text is
                // looked up in mData by position, so mData's order must match the adapter's rows.
                if (onItemClick != null) {
                    onItemClick.onItemClick(position, mData.get(position));
                    selectorDialog.dissmiss();
                }
            }
        });
    }


    /**
     * Exposes the inflated root so callers can reach it outside this class.
     */
    public View getPopupView() {
        return popupView;
    }

    public void showAtLocation(View parent,
                               int gravity,
                               int x,
                               int y) {
        // Arguments go unchanged to CustomPopWindow.showAtLocation: parent view, gravity, then x
        // and y offsets.
        selectorDialog.showAtLocation(parent, gravity, x, y);
    }


    public interface onItemClick {
        void onItemClick(int position, String itemName);
    }
}
