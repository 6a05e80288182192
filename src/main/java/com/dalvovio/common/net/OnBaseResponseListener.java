package com.dalvovio.common.net;

/**
 * http 响应接口，泛型 R 指明对应的响应包类型
 *
 * @param <R>
 */
public interface OnBaseResponseListener<R extends BaseResponseEntity> {
    /**
     * http 执行成功
     *
     * @param response 返回对象
     */
    void onSuccess(R response);

    /**
     * http 执行失败
     *
     * @param response 返回对象
     */
    default void onFailing(R response) {
    }

    /**
     * http 执行失败
     */
    default void onError() {
    }
}
