/*
 * Result codes carried by DNResult.code and DNException, where 0 means success. The codes fall in
 * bands: 100 to 110 for license, readiness, system, online, defake and color problems, 408 and 415
 * for a liveness timeout and an unsupported architecture, 1000 and 1102 to 1107 for spoofing
 * verdicts, 2000 for other errors, and 6002 to 6037 for tracking and license checks.
 */
package com.cyletec.detectmobile.sdk.constants;

/**
 * 结果码处理
 */
public @interface DNResultCode {

    /**
     * 成功
     */
    int OK = 0;

    /**
     * 许可证未找到
     */
    int LICENSE_NOT_FOUND = 100;

    /**
     * 许可证读取失败
     */
    int LOAD_LICENSE_OTHER_ERROR = 101;

    /**
     * 不支持的系统架构
     */
    int UNSUPPORTED_SYSTEM_ARCH = 415;

    /**
     * 端侧检测超时
     */
    int LIVENESS_TIME_OUT = 408;

    /**
     * 准备数据超时
     */
    int READY_TIME_OUT = 105;

    /**
     * 端侧假体攻击
     */
    int LIVENESS_HACK = 1000;

    /**
     * SYSTEM_ERROR here is 106, unlike DNLivenessStage.SYSTEM_ERROR, which is 0.
     */
    int SYSTEM_ERROR = 106;

    /**
     * 在线检测超时
     */
    int ONLINE_TIME_OUT = 107;

    /**
     * 端侧假体攻击
     */
    int DEFAKE_HACK = 108;

    /**
     * 防假体帧数不足
     */
    int DEFAKE_FRAMES_NOT_ENOUGH = 109;

    /**
     * 拾色检测超时
     */
    int LIVE_COLOR_TIME_OUT = 110;

    /**
     * 拾色假体攻击
     */
    int LIVE_COLOR_HACK = 1102;

    /**
     * 光照验证码假体攻击
     */
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA = 1103;

    /**
     * 活体识别无关假体攻击
     */
    int LIVE_COLOR_HACK_LIVENESS_AGNOSTIC = 1104;

    /**
     * 光照验证码采样失败
     */
    int LIVE_COLOR_HACK_LIGHT_CAPTCHA_SAMPLE_FAILED = 1105;

    /**
     * 拾色采样失败
     */
    int LIVE_COLOR_HACK_COLOR_SAMPLE_FAILED = 1106;

    /**
     * 弱光照假体攻击
     */
    int LIVE_COLOR_HACK_WEAK_LIGHT = 1107;

    /**
     * 跟踪丢失
     */
    int TRACKING_LOST = 6002;

    /**
     * 许可证能力不匹配
     */
    int LICENSE_NO_MATCH_CAPABILITY = 6006;

    /**
     * 许可证丢失关键字段
     */
    int LICENSE_MISS_CRITICAL_KEY = 6008;

    /**
     * 6031 to 6037 name license validity failures, while 100 and 101 cover a missing or unreadable
     * license.
     */
    int LICENSE_EXPIRED = 6031;

    int LICENSE_NO_MATCH_UUID = 6032;

    int LICENSE_APPID_NOT_MATCH = 6033;

    int LICENSE_PLATFORM_UNSUPPORTED = 6035;

    int LICENSE_NOT_ACTIVE = 6036;

    int LICENSE_NOT_ACTIVATED = 6037;

    int OTHER_ERROR = 2000;
}
