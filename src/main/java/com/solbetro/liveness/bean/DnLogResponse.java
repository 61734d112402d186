package com.solbetro.liveness.bean;

/**
 * @Description: Empty log response.
 */
public class DnLogResponse {
}
