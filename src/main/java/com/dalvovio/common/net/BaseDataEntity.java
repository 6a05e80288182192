package com.dalvovio.common.net;

/**
 * 带数据的 http 响应包
 *
 * @param <T> 数据类型
 */
public class BaseDataEntity<T> extends BaseResponseEntity {
    /**
     * Stays null when the response carries no data.
     */
    private T data;

    public T getData() {
        return data;
    }
}
