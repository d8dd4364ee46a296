/*
 * Callbacks by which a request, chosen by an int method code, supplies its parameters and URL and
 * handles a successful or failed response.
 */
package com.talveto.app.interfaces;

import java.util.Map;

public interface IHttpProcess {
    /**
     * 处理请求参数
     */
    void processParams(Map<String,Object> params, int method);

    /**
     * 请求成功
     */
    boolean processResponseSucceed(String result, int method) throws Exception;

    /**
     * 请求失败
     */
    boolean processResponseFailed(String result, int method) throws Exception;

    /**
     * 处理url
     */
    String processUrl(int method);
}
