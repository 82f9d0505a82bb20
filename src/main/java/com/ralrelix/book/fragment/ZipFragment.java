/*
 * Lists extraction records stored through LitePal as ZipBean rows and lets the user sort them by
 * time or size through a popup. Tapping a record asks for storage permission and then browses its
 * export folder for .txt files. A long press deletes the record after the user confirms. The
 * import controls open a file picker, and when a request-code-1 screen returns, the list is
 * reloaded from the database. A search box opens a web search, and a feed ad shares the throttled
 * request and render flow whose state lives in feedAd and time.
 */
package com.ralrelix.book.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirio.mclibrary.dialog.PromptThemeDialog;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager;
import com.norvirio.mclibrary.views.CustomPopWindow;
import com.norvirio.mclibrary.views.shape.ShapeLinearLayout;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.FileSelectActivity;
import com.ralrelix.book.adapter.ZipAdapter;
import com.ralrelix.book.appbase.BaseFragment;
import com.ralrelix.book.old.FindBookActivity;
import com.ralrelix.book.utils.FileUtils;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.db.ZipBean;
import com.ralrelix.reader.util.ADDataCallBack;
import com.ralrelix.reader.util.AdData;
import com.ralrelix.reader.util.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ZipFragment extends BaseFragment {
    TextView tvBookImport;
    RecyclerView recyData;
    FrameLayout flContent;
    TTFeedAd feedAd;
    ShapeLinearLayout llSort;
    TextView tvSort;
    ZipAdapter zipAdapter;
    /**
     * Starts as null, so the adapter is created empty. loadList replaces it with every stored row.
     */
    List<ZipBean> zipList = null;

    /**
     * Search box; its editor action is handled in setListener.
     */
    TextView etSearch;
    //弹框
    View popupView;
    TextView tvAll = null, tvTime = null, tvSize = null;
    ImageView ivBookImport = null;

    /**
     * Current sort mode: 0 keeps database order, 1 puts the newest first, 2 puts the largest
     * first.
     */
    int sort = 0;
    /**
     * Rebuilt on every showBookSort call. The option listener dismisses it, which works because
     * options can only be clicked while a popup built there is open.
     */
    CustomPopWindow selectorDialog = null;

    /**
     * Millisecond time of the last ad shown or dismissed; initAd waits more than 3000 ms after it.
     */
    long time = 0;

    @Override
    public void initView() {
        layoutView = inflater.inflate(R.layout.fragment_zip, null);
        // The adapter must exist before setListener, which attaches listeners to it and sets it on
        // the RecyclerView.
        zipAdapter = new ZipAdapter(zipList, getActivity());
        // The popup content is inflated once here and reused by every popup that showBookSort
        // builds.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_zip_sort, null);
        initPopupWindow();
    }

    @Override
    public void setListener() {
        flContent = findView(R.id.fl_content, layoutView);
        tvBookImport = findView(R.id.tv_book_import, layoutView);
        recyData = findView(R.id.recy_data, layoutView);
        llSort = findView(R.id.ll_sort, layoutView);
        tvSort = findView(R.id.tv_sort, layoutView);
        etSearch = findView(R.id.et_search, layoutView);
        ivBookImport = findView(R.id.iv_book_import, layoutView);
        tvBookImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importBook();
            }
        });
        ivBookImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importBook();
            }
        });
        recyData.setLayoutManager(new LinearLayoutManager(getActivity()));
        zipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A trailing slash is appended so the export path reaches FindBookActivity as a
                // folder path.
                openAssignFolder(zipAdapter.getItem(position).getExportPath() + "/");
            }
        });
        zipAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Returning true consumes the long press, so the item click does not also fire.
                delete(zipAdapter.getItem(position));
                return true;
            }
        });
        recyData.setAdapter(zipAdapter);

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookSort(v);
            }
        });
        //为输入框添加search监听
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // An empty query shows a prompt and consumes the action without opening anything.
            if (etSearch.getText().toString().length() == 0) {
                toastMsg("请输入搜索内容");
                return true;
            }
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The query is percent-encoded before it goes into the URL, e.g. "a b" becomes
            // "a%20b".
            Uri content_url = Uri.parse("https://www.baidu.com/s?wd=" + Uri.encode(etSearch.getText().toString()));
            intent.setData(content_url);
            startActivity(intent);
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("解压页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("解压页面");
    }


    private void initPopupWindow() {
        tvAll = popupView.findViewById(R.id.tv_all);
        tvTime = popupView.findViewById(R.id.tv_time);
        tvSize = popupView.findViewById(R.id.tv_size);

        View.OnClickListener orderlistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, and then the chosen mode is stored and the list
                // resorted.
                selectorDialog.dissmiss();
                int id = v.getId();
                if (id == R.id.tv_all) {
                    sort = 0;
                    sortList();
                } else if (id == R.id.tv_time) {
                    sort = 1;
                    sortList();
                } else if (id == R.id.tv_size) {
                    sort = 2;
                    sortList();
                } else if (id == R.id.tv_read) {
                    sort = 3;
                    sortList();
                }
            }
        };
        tvAll.setOnClickListener(orderlistener);
        tvTime.setOnClickListener(orderlistener);
        tvSize.setOnClickListener(orderlistener);
    }

    //本地排序
    private void sortList() {
        // Options are highlighted first. Every mode then reloads from the database, so sorting
        // always starts from fresh rows rather than from an earlier order.
        updateUI(sort);

        if (sort == 0) {
            loadList();
        } else {
            loadList();
            // Sorts the adapter's backing list in place; notifyDataSetChanged then redraws it.
            Collections.sort(zipAdapter.getData(), new Comparator<ZipBean>() {
                @Override
                public int compare(ZipBean o1, ZipBean o2) {
                    // Compares in descending order, so a record with time 200 comes before one
                    // with time 100.
                    if (sort == 1) {
                        long i = o1.getTime();
                        long j = o2.getTime();
                        if (i > j) {
                            return -1;
                        } else if (i < j) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else if (sort == 2) {
                        // Sizes are compared in bytes and larger ones come first, e.g. "1.5 MB"
                        // (1572864) comes before "900 KB" (921600).
                        double i = getSizeData(o1.getSize());
                        double j = getSizeData(o2.getSize());
                        if (i > j) {
                            return -1;
                        } else if (i < j) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                    return 0;
                }
            });
            zipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * All three options are reset to black text on a transparent background. The one matching sort
     * is then highlighted, and its name is shown on the sort button.
     */
    private void updateUI(int sort) {
        //全部
        tvAll.setTextColor(Color.parseColor("#000000"));
        tvAll.setBackgroundColor(Color.parseColor("#00000000"));
        //大小
        tvSize.setTextColor(Color.parseColor("#000000"));
        tvSize.setBackgroundColor(Color.parseColor("#00000000"));
        //时间
        tvTime.setTextColor(Color.parseColor("#000000"));
        tvTime.setBackgroundColor(Color.parseColor("#00000000"));

        if (sort == 0) {
            //全部
            tvAll.setTextColor(Color.parseColor("#ffffff"));
            tvAll.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("全部");
        }
        if (sort == 1) {
            //时间
            tvTime.setTextColor(Color.parseColor("#ffffff"));
            tvTime.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("时间");
        }
        if (sort == 2) {
            //大小
            tvSize.setTextColor(Color.parseColor("#ffffff"));
            tvSize.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("大小");
        }
    }

    //把"数值 单位"形式的大小换算成字节数
    private Double getSizeData(String data) {
        String[] item = data.split(" ");
        if (item[1].equals("B")) {
            return Double.parseDouble(item[0]);
        }
        if (item[1].equals("KB")) {
            return Double.parseDouble(item[0]) * 1024;
        }
        if (item[1].equals("MB")) {
            return Double.parseDouble(item[0]) * 1024 * 1024;
        }
        if (item[1].equals("GB")) {
            return Double.parseDouble(item[0]) * 1024 * 1024 * 1024;
        }
        // Any other unit gives 0.0, which puts that record last when sizes are sorted.
        return 0.0;
    }

    /**
     * 在排序按钮下方显示排序弹框
     *
     * @param view
     */
    private void showBookSort(View view) {
        // A new popup is built on each tap, so its position always follows the anchor's current
        // place on screen.
        selectorDialog = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setAnimal(false)
                .setView(popupView)
                .setOutsideTouchable(true)
                .create();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Placed at the anchor's left edge, with its top at the anchor's top plus its height plus
        // 4 dp.
        selectorDialog.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight() + dp(4));
    }


    private void delete(ZipBean item) {
        new PromptThemeDialog(getActivity(), "是否移除该条解压记录", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                // The row is deleted from the database by id, then the same object is removed from
                // the adapter's list and the list redrawn.
                DataSupport.delete(ZipBean.class, item.getId());
                zipAdapter.getData().remove(item);
                zipAdapter.notifyDataSetChanged();
            }

            @Override
            public void onClose() {
            }
        }).show();
    }

    private void openAssignFolder(String path) {
        // Storage permission is requested before browsing; if it is refused, the manager's own
        // dialog is shown.
        manager.workwithPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RuntimePermissionsManager.RequestCallback() {
            @Override
            public void requestSuccess() {
                // Uses request code 1, like import, so the list is reloaded when the user returns.
                startActivityForResult(new Intent(getActivity(), FindBookActivity.class).putExtra("filePath", path).putExtra("type", ".txt"), 1);
            }

            @Override
            public void requestFailed() {
                manager.showDialog();
            }
        });
    }

    @Override
    public void setOthers() {
        // The list stays hidden for 1500 ms while the loading indicator shows, then appears.
        recyData.setVisibility(View.GONE);
        loadList();
        initAd();
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                recyData.setVisibility(View.VISIBLE);
            }
        }, 1500);
    }

    private void importBook() {
        // Without permission, an explanation dialog is shown first, and only confirming it
        // requests the permission.
        if (!manager.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            showPermissionPhoto();
        } else {
            importBookIntent();
        }
    }

    private void importBookIntent() {
        startActivityForResult(new Intent(getActivity(), FileSelectActivity.class).putExtra("type", 1), 1);
    }

    private void showPermissionPhoto() {
        new PromptThemeDialog(getActivity(), "解压需授权存储权限", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                manager.workwithPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RuntimePermissionsManager.RequestCallback() {
                    @Override
                    public void requestSuccess() {
                        importBookIntent();
                    }

                    @Override
                    public void requestFailed() {
                        manager.showDialog();
                    }
                });
            }

            @Override
            public void onClose() {
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on request code 1 whatever the result code, since the list may have changed
        // either way.
        if (requestCode == 1) {
            loadList();
        }
        // Only request code 6 with RESULT_OK is passed on to open the chosen file.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            dealWithAlbumPic(data);
        }
    }

    private void dealWithAlbumPic(Intent data) {
        if (data != null && data.getData() != null) {
            try {
                Uri uri = data.getData();
                String path = "";
                // Asks the content resolver for the file-system path column of the returned URI.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(filePathColumn[0]);
                        path = cursor.getString(idx);
                    } finally {
                        // The cursor is closed in finally, even if reading the column throws.
                        cursor.close();
                    }
                }
                // If no path was found or no cursor was returned, the URI's own path is used.
                FileUtils.openFile(TextUtils.isEmpty(path) ? uri.getPath() : path);
            } catch (Exception e) {
                e.printStackTrace();
                toastMsg("文件打开失败");
            }
        }
    }

    private void loadList() {
        // Replaces the adapter data with every ZipBean row, in the order the query returns them.
        zipList = DataSupport.findAll(ZipBean.class);
        zipAdapter.setNewData(zipList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again re-requests an ad, subject to the throttle in initAd.
        if (!hidden){
            initAd();
        }
    }

    private void initAd(){
        if (System.currentTimeMillis() - time > 3000){
            // Same flow as the other ad requests, but with tag "zip" and the second feed code;
            // width is screen dp minus 26.
            InformationFlowManager.getADData("zip", AdManager.AD_CODE_FEED_2, (int) (UIUtils.getScreenWidthDp(getActivity()) - 26), new ADDataCallBack() {
                @Override
                public void requestSuccess(AdData data) {
                    // Live results are used only while the fragment is visible and resumed; cached
                    // data is always used.
                    if ((isVisible() && isResumed()) || data.isCache) {
                        time = System.currentTimeMillis();
                        loadNativeAd(flContent, data.ad);
                        data.useAd();
                    }
                }
            });
        }
    }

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
                            // Closing the "zip" tag, resetting the throttle, releasing the held ad
                            // and clearing the container removes the ad until a later request.
                            InformationFlowManager.closeTag("zip");
                            time = System.currentTimeMillis();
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

                    // Whatever ad is held is destroyed before ad takes its place in feedAd.
                    if (feedAd != null) {
                        feedAd.destroy();
                    }
                    feedAd = ad;
                    if (ad.getAdView() != null) {
                        // The view is detached from any old parent first, because a View with a
                        // parent cannot be added elsewhere.
                        if (ad.getAdView().getParent() != null) {
                            UIUtils.removeFromParent(ad.getAdView());
                        }
                        flLayout.removeAllViews();
                        flLayout.addView(ad.getAdView());
                    }
                }
            });
            // Called after the listener is set so the success callback can attach the view.
            ad.render();
        }
    }

}
