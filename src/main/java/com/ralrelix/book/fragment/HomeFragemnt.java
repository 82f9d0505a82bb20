/*
 * Runs the bookshelf screen. It loads every book row from the LitePal table into a three-column
 * grid, pads the list with filler entries, and lets the user sort it, open a book, rename it,
 * change its cover or remove it. It can also import new books through a file picker once storage
 * permission is granted. The hooks run in a fixed order: initView creates the adapter and popup
 * view, setListener binds views and listeners onto them, and setOthers reloads, sorts and requests
 * a feed ad. setOthers runs again whenever the fragment is unhidden and after activity results 1
 * and 2. The shared state is the sort mode, the current list, the ad throttle time and the ad
 * currently shown.
 */
package com.ralrelix.book.fragment;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirio.mclibrary.dialog.InputThemeDialog;
import com.norvirio.mclibrary.dialog.PromptThemeDialog;
import com.norvirio.mclibrary.utils.function.PicSelectUtils;
import com.norvirio.mclibrary.utils.function.RuntimePermissionsManager;
import com.norvirio.mclibrary.views.CustomPopWindow;
import com.norvirio.mclibrary.views.EmptyView;
import com.norvirio.mclibrary.views.shape.ShapeLinearLayout;
import com.norvirio.mclibrary.views.shape.ShapeTextView;
import com.ralrelix.book.R;
import com.ralrelix.book.activity.FileSelectActivity;
import com.ralrelix.book.adapter.BookAdapter;
import com.ralrelix.book.appbase.BaseFragment;
import com.ralrelix.book.dialog.BookMoreDialog;
import com.ralrelix.book.dialog.BottomSelectDialog;
import com.ralrelix.reader.ReadActivity;
import com.ralrelix.reader.adconfig.InformationFlowManager;
import com.ralrelix.reader.adconfig.UIUtils;
import com.ralrelix.reader.db.BookList;
import com.ralrelix.reader.util.ADDataCallBack;
import com.ralrelix.reader.util.AdData;
import com.ralrelix.reader.util.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * setListener reads layoutView, bookAdapter and popupView, so it depends on initView having
 * created them first.
 */
public class HomeFragemnt extends BaseFragment{

    RecyclerView recyData;
    ShapeTextView tvBookImport;
    BookAdapter bookAdapter;
    /**
     * Holds the latest database load plus the filler entries that solveList appends; it is still
     * null when the adapter is built in initView.
     */
    List<BookList>bookList;
    ShapeLinearLayout llSort,llAd;
    PicSelectUtils picSelectUtils;

    View popupView;
    /**
     * Rebuilt on every showBookSort call; the item listener dismisses whichever instance was built
     * last.
     */
    CustomPopWindow selectorDialog=null;
    TextView tvAll=null;
    TextView tvTime=null;
    TextView tvSize=null;
    TextView tvRead=null;
    TextView tvSort;
    //0 默认 1 时间  2 大小 3 最近阅读
    int sort=0;
    /**
     * Time in milliseconds of the last successful ad load or dislike close; loadAd skips requests
     * made within three seconds of it.
     */
    long time=0;

    /**
     * The ad currently shown, destroyed when a new one replaces it or when the fragment is
     * destroyed.
     */
    TTFeedAd feedAd=null;


    @Override
    public void initView() {
        picSelectUtils=new PicSelectUtils(getActivity());
        layoutView = inflater.inflate(R.layout.fragment_home, null);
        // bookList is still null here; real rows reach the adapter later through setNewData.
        bookAdapter=new BookAdapter(bookList,getActivity());
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_book_sort, null);
    }

    @Override
    public void setListener() {
        recyData=findView(R.id.recy_data,layoutView);
        tvBookImport=findView(R.id.tv_book_import,layoutView);
        llSort=findView(R.id.ll_sort,layoutView);
        llAd=findView(R.id.ll_ad,layoutView);
        tvSort=findView(R.id.tv_sort,layoutView);
        // Three columns per row; the span lookup below lets type 2 entries take a full row.
        recyData.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyData.setAdapter(bookAdapter);
        tvBookImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             importBook();
            }
        });
        bookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Only type 0 entries are opened as books, so taps on other entry types do
                // nothing.
                if (bookAdapter.getItem(position)!=null){
                    if (bookAdapter.getItem(position).getItemType()==0){
                            ReadActivity.openBook(bookAdapter.getItem(position),getActivity());
                    }

                }



            }
        });

        bookAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Returning 3 makes a type 2 entry fill the whole width of the three-span grid;
                // every other entry takes one cell.
                if (bookAdapter.getItem(position).getItemType()==2){
                    return 3;
                }
                return 1;
            }
        });
        EmptyView view=new EmptyView(getActivity());
        view.setEmptyText("书架空空如也，赶紧去导入书籍吧");
        bookAdapter.setEmptyView(view);
        bookAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // tv_add starts the same import flow as the header button, and iv_more opens the
                // options dialog for that position.
                if (view.getId() == R.id.tv_add){
                    importBook();
                } else if (view.getId() == R.id.iv_more){
                    showMoreInfo(bookAdapter.getItem(position));
                }
            }
        });

        bookAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (bookAdapter.getItem(position)!=null){
                    if (bookAdapter.getItem(position).getItemType()==0){

                        showMoreInfo(bookAdapter.getItem(position));
                    }

                }
                // Returns true for every position, so the long press is consumed even when no
                // dialog opens.
                return true;
            }
        });

        llSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBookSort(view);
            }
        });

        // Listeners are bound once because popupView is inflated once and reused by every popup
        // built in showBookSort.
        initPopupWindow();

    }

    private void initPopupWindow() {
        tvAll=popupView.findViewById(R.id.tv_all);//0
        tvTime=popupView.findViewById(R.id.tv_time);//1
        tvSize=popupView.findViewById(R.id.tv_size);//2
        tvRead=popupView.findViewById(R.id.tv_read);//3

        View.OnClickListener itemsOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the popup, stores its mode in sort and rebuilds the list
                // through sortList.
                selectorDialog.dissmiss();
                int i = v.getId();
                if (i == R.id.tv_all ) {
                    sort=0;
                    sortList();
                } else if (i == R.id.tv_time ) {
                    sort=1;
                    sortList();
                } else if (i == R.id.tv_size ) {
                    sort=2;
                    sortList();
                } else if (i == R.id.tv_read ) {
                    sort=3;
                    sortList();
                }

            }
        };
        //给每个按钮设置监听器
        tvAll.setOnClickListener(itemsOnClick);
        tvTime .setOnClickListener(itemsOnClick);
        tvSize .setOnClickListener(itemsOnClick);
        tvRead .setOnClickListener(itemsOnClick);
    }

    /**
     * Reads the table fresh each time instead of re-sorting in memory, so filler entries from a
     * previous call never pile up. Mode 0 keeps database order, and the other modes sort
     * descending by the chosen key.
     */
    private void sortList() {
        updateUI(sort);
        if (sort==0){
            bookList = DataSupport.findAll(BookList.class);
            solveList(bookList);
            bookAdapter.setNewData(bookList);
        }
        else {
            bookList = DataSupport.findAll(BookList.class);
            Collections.sort(bookList, new Comparator<BookList>() {
                @Override
                public int compare(BookList b1, BookList b2) {
                    if (sort==1){
                        // Long.parseLong throws NumberFormatException for a null or non-numeric
                        // file time; only the call from setOthers is wrapped in a try block.
                        long time1 = Long.parseLong(b1.getFiletime()) ;
                        long time2 = Long.parseLong(b2.getFiletime());
                        if (time1>time2) {
                            return -1;
                        }
                        if (time1<time2){
                            return 1;
                        }
                        return 0;
                    }
                    else if (sort==2){

                        // Sizes are turned into bytes first, so "1.5 MB" (1572864) ranks above
                        // "900 KB" (921600), largest first.
                        double size1 =  getSizeData (b1.getSize()) ;
                        double size2 = getSizeData( b2.getSize()) ;
                        if (size1>size2) {
                            return -1;
                        }
                        if (size1<size2){
                            return 1;
                        }
                        return 0;
                    }
                    else if (sort==3){
                        // Mode 3 orders by last read time, most recent first.
                        long time1 =  b1.getTime();
                        long time2 =  b2.getTime();
                        if (time1>time2) {
                            return -1;
                        }
                        if (time1<time2){
                            return 1;
                        }
                    }



                   // Equal keys return 0; Collections.sort is stable, so those rows keep their
                   // database order.
                   return 0;
                }
            });
            // Padding is applied after sorting so the filler entries always sit at the end.
            solveList(bookList);
            bookAdapter.setNewData(bookList);
        }
    }

    /**
     * Mutates the list in place. Under six entries, it pads up to exactly six: two books get four
     * fillers and zero books get six. From six entries up, it appends one filler, so seven books
     * become eight items. The list therefore always grows by at least one entry.
     */
    private void solveList(List<BookList> bookList) {
        if (bookList.size()<6){
            for (int i=bookList.size();i<6;i++){
                bookList.add(new BookList(1));
            }
        }
        else {
            bookList.add(new BookList(1));
        }
    }

    /**
     * Every option is first reset to black text on a transparent background, then only the option
     * matching sort is set to white text on bg_10 and the header label changes. A value outside 0
     * to 3 leaves nothing highlighted and the label unchanged.
     */
    private void updateUI(int sort) {
        tvAll.setTextColor(Color.parseColor("#000000"));
        tvAll.setBackgroundColor(Color.parseColor("#00000000"));
        tvRead.setTextColor(Color.parseColor("#000000"));
        tvRead.setBackgroundColor(Color.parseColor("#00000000"));
        tvSize.setTextColor(Color.parseColor("#000000"));
        tvSize.setBackgroundColor(Color.parseColor("#00000000"));
        tvTime.setTextColor(Color.parseColor("#000000"));
        tvTime.setBackgroundColor(Color.parseColor("#00000000"));
        if (sort==0){
            tvAll.setTextColor(Color.parseColor("#ffffff"));
            tvAll.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("全部");
        }
        if (sort==1){
            tvTime.setTextColor(Color.parseColor("#ffffff"));
            tvTime.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("时间");
        }
        if (sort==2){
            tvSize.setTextColor(Color.parseColor("#ffffff"));
            tvSize.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("大小");
        }
        if (sort==3){
            tvRead.setTextColor(Color.parseColor("#ffffff"));
            tvRead.setBackgroundResource(R.drawable.bg_10);
            tvSort.setText("最近阅读");
        }
    }

    /**
     * Expects "<number> <unit>" with one space and a unit of B, KB, MB or GB in powers of 1024;
     * for example "2.5 KB" gives 2560.0. Empty input, a missing space or any other unit text
     * yields 0, which sorts last. A non-numeric number part throws NumberFormatException.
     */
    private Double getSizeData(String string) {
        if (!TextUtils.isEmpty(string)){
            String data[]=string.split(" ");
            if (data.length==2){
                if (data[1].equals("B")){
                    return  Double.parseDouble(data[0]);
                }
                else if(data[1].equals("KB")){
                    return  Double.parseDouble(data[0])*1024;
                }
                else if(data[1].equals("MB")){
                    return  Double.parseDouble(data[0])*1024*1024;
                }
                else if(data[1].equals("GB")){
                    return  Double.parseDouble(data[0])*1024*1024*1024;
                }
            }
        }
        return 0d;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same page name in onResume and onPause so the
        // analytics pair matches.
        MobclickAgent.onPageStart("首页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
    }


    public void loadAd(){
        // The if has no braces, so it guards only the getADData call. Because time is set only on
        // success or dislike, a failed request is not throttled.
        if (System.currentTimeMillis()-time>3*1000)
        InformationFlowManager.getADData("home", AdManager.AD_CODE_FEED_1, (int) (UIUtils.getScreenWidthDp(getActivity()) - 20), new ADDataCallBack() {
            @Override
            public void requestSuccess(AdData adData) {
                // Recording success time first means a loadAd triggered within the next three
                // seconds is skipped.
                time=System.currentTimeMillis();
                loadNativeAd(llAd,adData);
                adData.useAd();
            }
        });
    }

    @Override
    protected void onUserVisityChange(boolean isVisible) {
        super.onUserVisityChange(isVisible);
    }

    /**
     * The container is made visible before rendering, and the previous ad is destroyed before
     * feedAd is replaced. The new view is attached only once rendering succeeds. If the ad is
     * null, the container becomes visible but nothing is added to it.
     */
    private void loadNativeAd(final ShapeLinearLayout flLayout, AdData adData) {
        TTFeedAd ad=adData.ad;
        flLayout.setVisibility(View.VISIBLE);
        if (ad != null) {

            if (feedAd!=null){
                feedAd.destroy();
            }
            feedAd=ad;
            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderSuccess(View view, float v, float v1, boolean b) {
                    // Choosing a dislike reason closes the "home" tag, restarts the three-second
                    // throttle, destroys the ad and hides the container.
                    ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int i, String s, boolean b) {
                            InformationFlowManager.closeTag("home");
                            time=System.currentTimeMillis();
                            ad.destroy();
                            flLayout.removeAllViews();
                            flLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onShow() {

                        }
                    });
                    if (ad.getAdView() != null) {
                        // A View can have only one parent, so the ad view is detached from any
                        // earlier parent before addView; otherwise addView throws
                        // IllegalStateException.
                        if (ad.getAdView().getParent()!=null){
                              UIUtils.removeFromParent(ad.getAdView());
                        }
                        flLayout.removeAllViews();
                        flLayout.addView(ad.getAdView());
                    }




                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onRenderFail(View view, String s, int i) {

                }
            });
            // Rendering reports back through the listener above; a render failure leaves the
            // container untouched.
            ad.render();

        }
    }

    /**
     * Each option closes this dialog before opening the next dialog for the same book.
     */
    private void showMoreInfo(BookList book) {
        BookMoreDialog bookMoreDialog=new BookMoreDialog(getActivity(),book);
        bookMoreDialog.setOnUserCLickListener(new BookMoreDialog.OnUserCLickListener() {
            @Override
            public void changeBookName() {
                bookMoreDialog.dismiss();
                showChanBookName(book);
            }

            @Override
            public void changeCover() {
                bookMoreDialog.dismiss();
                changeBookCover(book);
            }

            @Override
            public void deleteBook() {
                bookMoreDialog.dismiss();
                removeBook(book);
            }
        });
        bookMoreDialog.show();
    }

    /**
     * After confirmation, the row is deleted by id and sortList reads the table again, so the grid
     * shows the deletion with fresh filler entries.
     */
    private void removeBook(BookList book) {
        new PromptThemeDialog(getActivity(), "确认移除该书籍吗？", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
               bookList.remove(book);
                DataSupport.delete(BookList.class,book.getId());
                sortList();
            }

            @Override
            public void onClose() {

            }
        }).show();
    }

    private void changeBookCover(BookList book) {
        // Option 0 picks an image file, and option 1 clears the cover; the in-memory book is
        // updated directly and the adapter is refreshed without a database reload.
        BottomSelectDialog bottomSelectDialog=new BottomSelectDialog(getActivity(), Arrays.asList("修改封面","清除封面"), new BottomSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(int postion) {
                // Logged for either choice, before the branch.
                MobclickAgent.onEvent(getActivity(),"bookChangeCover");
                if (postion==0){
                    // The picker's result comes back through onActivityResult, which forwards it
                    // to picSelectUtils; a type 1 result carries the file path in values[0].
                    picSelectUtils.startSelect(false, 1, new PicSelectUtils.OnSelectListener() {
                        @Override
                        public void select(int type, Object... values) {
                            if (type ==1) {
                                //图片路径
                                String picPath = (String) values[0];
                                book.setCover(picPath);
                                bookAdapter.notifyDataSetChanged();
                                ContentValues values1=new ContentValues();
                                values1.put("cover",book.getCover());
                                DataSupport.update(BookList.class,values1,book.getId());
                            }
                        }
                    }, PicSelectUtils.PicType.FilePath);
                }
                else {

                    ContentValues values1=new ContentValues();
                    // The database column gets an empty string while the in-memory cover becomes
                    // null.
                    values1.put("cover","");
                    book.setCover(null);
                    DataSupport.update(BookList.class,values1,book.getId());
                    bookAdapter.notifyDataSetChanged();

                }
            }

        });

        bottomSelectDialog.show();

    }

    /**
     * Builds a new popup around the shared popupView and places it below the anchor at x equal to
     * the anchor's left edge and y equal to the anchor's top plus its height plus dp(4). An anchor
     * at (40, 300) that is 96 px tall shows the popup at y 396 plus dp(4).
     */
    private void showBookSort(View view) {
        selectorDialog = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setAnimal(false).setView(popupView).setOutsideTouchable(true).create();
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        selectorDialog.showAtLocation(view, Gravity.NO_GRAVITY, locations[0],
                locations[1] +view.getHeight() + dp(4));

    }

    private void showChanBookName(BookList book) {

        InputThemeDialog inputThemeDialog=new InputThemeDialog(getActivity(),"修改标题");
        inputThemeDialog.setInputListener(new InputThemeDialog.InputListener() {
            @Override
            public void send(String s) {
                // Empty input is ignored and the dialog stays open; otherwise the name is set in
                // memory, shown, written to the bookname column, and only then is the dialog
                // closed.
                if (!TextUtils.isEmpty(s)){
                    MobclickAgent.onEvent(getActivity(),"bookChangeName");
                    book.setBookname(s);
                    bookAdapter.notifyDataSetChanged();
                    ContentValues values=new ContentValues();
                    values.put("bookname",book.getBookname());
                    DataSupport.update(BookList.class,values,book.getId());
                    inputThemeDialog.dismissView();
                }
            }
        });

        inputThemeDialog.showDialog();
    }

    private void importBook() {
        // manager comes from BaseFragment; without write-storage permission the user first sees an
        // explanation, and the picker opens only after the permission is granted.
        if (!manager.checkPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            showPermissionPhoto();
        }
        else {
            importBookIntent();
        }
    }

    private void importBookIntent() {
        Intent i = new Intent(getActivity(), FileSelectActivity.class);
        i.putExtra("type",0);
        // Request code 1 makes onActivityResult reload the shelf when the picker returns.
        startActivityForResult(i, 1);
    }

    /**
     * Both setNewData and sortList run here, and sortList reads the table again, sorts and pads.
     * Any exception, such as a NumberFormatException from the comparator, is printed and
     * swallowed, and loadAd is then skipped.
     */
    @Override
    public void setOthers() {
        try {
            Log.e("qyh","home=="+"refesh   setOthers");
            bookList = DataSupport.findAll(BookList.class);
            bookAdapter.setNewData(bookList);
            sortList();
            loadAd();
        }catch (Exception e){
            e.printStackTrace();
        }





    }

    private void showPermissionPhoto() {
        new PromptThemeDialog(getActivity(), "导入图书需授权存储权限", new PromptThemeDialog.PromptClickSureListener() {
            @Override
            public void onSure() {
                manager.workwithPermission(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RuntimePermissionsManager.RequestCallback() {
                    @Override
                    public void requestSuccess() {
                        importBookIntent();
                    }

                    @Override
                    public void requestFailed() {
                        // A refused permission hands over to manager's own dialog, and the import
                        // does not start.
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
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad still held when the fragment goes away.
        if (feedAd!=null){
            feedAd.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The shelf and ad are reloaded each time the fragment becomes visible again.
        if (!hidden){
            Log.e("qyh","加载数据");
            setOthers();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the cover picker receives its result. Codes 1 and 2 both reload the
        // shelf regardless of resultCode, so a cancelled import also triggers a reload.
        picSelectUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1){
            setOthers();
        }
        if (requestCode==2){
            setOthers();
        }

    }
}
