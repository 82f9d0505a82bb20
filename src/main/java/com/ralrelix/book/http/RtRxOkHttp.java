package com.ralrelix.book.http;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit service of the app, and a helper that runs a request off the main thread and
 * answers on it.
 */
public class RtRxOkHttp {

    private static RtRxOkHttp instance;
    private static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    public static RtRxOkHttp getInstance() {
        if (instance == null) {
            instance = new RtRxOkHttp();
        }
        return instance;
    }

    /**
     * Subscribes on the io scheduler and calls back on the main thread: (model, true, requestType)
     * with the parsed answer, (null, false, requestType) on any error.
     */
    public void createRtRx(Observable observable, RxRequestCallBack callBack, int requestType) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object data) {
                        callBack.onCallBack(data, true, requestType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callBack.onCallBack(null, false, requestType);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface RxRequestCallBack {
        void onCallBack(Object data, boolean success, int requestType);
    }
}
