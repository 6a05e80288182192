/*
 * Base RxJava observer for API responses; subclasses implement onSuccess and the no-argument
 * onError from OnBaseResponseListener and may override onFailing. Because the comparison is
 * "200".equals, a null code goes to onFailing instead of throwing. A transport error first shows a
 * fixed toast and then calls the no-argument onError, so subclasses need not toast again.
 */
package com.dalvovio.common.net;

import android.content.Context;

import com.dalvovio.common.net.utils.NetToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求回调：code 为 "200" 走 onSuccess，其它走 onFailing，网络异常走 onError
 *
 * @param <T> 响应包类型
 */
public abstract class BaseObserver<T extends BaseResponseEntity> implements Observer<T>, OnBaseResponseListener<T> {
    private final Context mContext;

    public BaseObserver(Context context, boolean isShowLoading) {
        this.mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if ("200".equals(t.getCode())) {
            onSuccess(t);
        } else {
            onFailing(t);
        }
    }

    @Override
    public void onFailing(T response) {
        //显示服务端返回的提示
        NetToastUtils.show(mContext, response.getMessage());
    }

    @Override
    public void onError(Throwable e) {
        NetToastUtils.show(mContext, "网络请求失败");
        onError();
    }

    @Override
    public void onComplete() {
    }
}
