package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcelable;

/**
 * <h1>配置项</h1>
 */
public interface IConfig extends Parcelable {

    /**
     * <h2>检查配置文件</h2>
     *
     * @return true适合，false不适合
     */
    boolean check();
}
