/*
 * Retrofit interface: each method POSTs the given body to its relative path and emits the server's
 * BaseModel answer through an RxJava Observable.
 */
package com.ralrelix.book.http;

import com.ralrelix.book.bean.AdStatusBean;
import com.ralrelix.book.bean.BaseModel;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    /** 广告开关 */
    @POST("api/ad/status")
    Observable<BaseModel<AdStatusBean>> getAdStatus(@Body RequestBody body);

    /** 意见反馈 */
    @POST("api/feedback")
    Observable<BaseModel<Object>> setFeedback(@Body RequestBody body);
}
