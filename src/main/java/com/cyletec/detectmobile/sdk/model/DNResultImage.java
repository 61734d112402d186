package com.cyletec.detectmobile.sdk.model;

/**
 * <h1>保存检测信息的对象</h1>
 *
 * @see DNSignedData
 * @see DNResultImage#jpeg
 * @see DNResultImage#locations
 * @see DNResultImage#sign
 */
public class DNResultImage {
    /**
     * JPEG编码之后的图片数据。
     */
    public byte[] jpeg;

    /**
     * 签名
     */
    public String sign;

    /**
     * 位置信息
     */
    public Location[] locations;

    /**
     * <h2>构造一个不含位置信息的结果</h2>
     *
     * @param jpeg jpeg图
     * @param sign 签名构成的字符串
     */
    private DNResultImage(byte[] jpeg, String sign) {
        // Stores an empty array, not null, so locations from this constructor can be iterated
        // without a null check.
        this(jpeg, sign, new Location[0]);
    }

    private DNResultImage(byte[] jpeg, String sign, Location[] locations) {
        this.jpeg = jpeg;
        this.sign = sign;
        this.locations = locations;
    }
}
