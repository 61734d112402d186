package com.solbetro.liveness.bean;

/**
 * @Description: Liveness detection error class
 */
public class DnLivenessError {
    /**
     * Error code
     */
    public int errorCode;
    /**
     * Error information
     */
    public String errorMessage;
}
