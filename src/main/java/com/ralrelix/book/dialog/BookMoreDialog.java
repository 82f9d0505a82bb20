/*
 * Bottom-anchored, dimmed dialog that shows one BookList entry. It shows the cover, or a bundled
 * drawable when none is set, plus the name and a line with the file date and size. Its three
 * actions (rename, change cover, delete) only call the optional listener. The dialog does not
 * dismiss itself, so the caller decides what happens next.
 */
package com.ralrelix.book.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirio.mclibrary.app.McApp;
import com.ralrelix.book.R;
import com.ralrelix.book.appbase.BaseDialog;
import com.ralrelix.reader.db.BookList;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BookMoreDialog extends BaseDialog {

    BookList bookList;

    /**
     * bookList must be non-null, because initData reads it directly when the dialog is created.
     */
    public BookMoreDialog(Activity act, BookList bookList) {
        super(act);
        this.bookList = bookList;
    }

    ImageView ivCover;
    TextView tvName, tvDesc, tvNameEdit;

    OnUserCLickListener onUserCLickListener;

    public void setOnUserCLickListener(OnUserCLickListener onUserCLickListener) {
        this.onUserCLickListener = onUserCLickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_more);
        ivCover = findViewById(R.id.iv_cover);
        tvName = findViewById(R.id.tv_name);
        tvDesc = findViewById(R.id.tv_desc);
        tvNameEdit = findViewById(R.id.tv_name_edit);
        setWindowData(Gravity.BOTTOM, true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Darkens the screen behind the dialog to half strength; outside taps close it.
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        setListener();
        initData();
    }

    private void initData() {
        // A null or empty cover path falls back to R.drawable.bg_12; otherwise McApp.setImage
        // loads the path into the view.
        if (TextUtils.isEmpty(bookList.getCover())) {
            ivCover.setImageResource(R.drawable.bg_12);
        } else {
            McApp.setImage(getContext(), bookList.getCover(), ivCover);
        }
        tvName.setText(bookList.getBookname());
        Calendar calendar = Calendar.getInstance();
        // Formats with the device's default locale and time zone, pattern year/month/day joined by
        // slashes.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String time = "";
        try {
            // getFiletime must hold epoch milliseconds as decimal text. On a parse failure, time
            // stays empty.
            calendar.setTimeInMillis(Long.parseLong(bookList.getFiletime()));
            time = simpleDateFormat.format(calendar.getTime());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Date and size are joined by two spaces. On a parse failure the line is just two spaces
        // followed by the size.
        tvDesc.setText(time + "  " + bookList.getSize());
    }

    /**
     * None of the three handlers dismisses the dialog; with no listener set, the taps do nothing.
     */
    private void setListener() {
        tvNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUserCLickListener != null) {
                    onUserCLickListener.changeBookName();
                }
            }
        });
        findViewById(R.id.tv_cover_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUserCLickListener != null) {
                    onUserCLickListener.changeCover();
                }
            }
        });
        findViewById(R.id.tv_name_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUserCLickListener != null) {
                    onUserCLickListener.deleteBook();
                }
            }
        });
    }

    public interface OnUserCLickListener {
        void changeBookName();

        void changeCover();

        void deleteBook();

    }
}
