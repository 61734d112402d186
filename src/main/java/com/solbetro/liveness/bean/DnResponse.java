/*
 * Base of the liveness answers; subclasses add their own data object beside these two string
 * fields.
 */
package com.solbetro.liveness.bean;

import lombok.Getter;

/**
 * An answer of the liveness API: its code ("2000" is success) and message.
 */
@Getter
public class DnResponse {
    private String code;
    private String msg;
}
