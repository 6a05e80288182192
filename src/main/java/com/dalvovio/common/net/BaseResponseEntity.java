/*
 * Base response bean holding the status code and message as strings with getters only;
 * BaseObserver reads both to route and report each reply.
 */
package com.dalvovio.common.net;

/**
 * http 响应包基类
 */
public class BaseResponseEntity {
    //状态码，"200" 为成功
    private String code;
    //提示信息
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
