/*
 * Base for request service classes: getPublicParams returns null here, for subclasses to override,
 * and putParams adds a key only when its value is neither null nor empty.
 */
package com.dalvovio.common.net;

import android.text.TextUtils;

import java.util.Map;

/**
 * retrofit 服务基类
 */
public class BaseAPIService {
    /**
     * 公有参数
     *
     * @return Map
     */
    protected Map<String, Object> getPublicParams() {
        return null;
    }

    /**
     * 若该字段不为空，则该字段值放入请求 map
     *
     * @return Map
     */
    protected Map<String, Object> putParams(Map<String, Object> params, String key, String value) {
        // For example, value "" leaves params unchanged; params itself is returned for chaining,
        // so it must not be null.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
        return params;
    }


}
