package com.cyletec.detectmobile.sdk.model;

/**
 * <h1>签名数据</h1>
 *
 * @see DNSignedData#data
 * @see DNSignedData#sign
 */
public class DNSignedData {
    /**
     * 数据
     */
    public String data;

    /**
     * 签名
     */
    public String sign;

    /**
     * <h2>构造一个签名数据对象</h2>
     *
     * @param data 数据
     * @param sign 签名构成的字符串
     */
    private DNSignedData(String data, String sign) {
        // Private, so no Java code outside this class can create one.
        this.data = data;
        this.sign = sign;
    }
}
