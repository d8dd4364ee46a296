/*
 * Same callback set as the map-based one, except the request's post data is handled in a
 * StringBuffer for each method code.
 */
package com.talveto.app.interfaces;

public interface IHttpStrProcess {
    /**
     * 处理请求参数
     */
    void processPostStrs(StringBuffer postStr, int method);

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
