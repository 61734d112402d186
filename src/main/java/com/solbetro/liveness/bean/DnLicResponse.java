/*
 * Deserialized licence answer: the shared code and message of DnResponse plus a data object
 * holding a status number and the licence string.
 */
package com.solbetro.liveness.bean;

import lombok.Getter;

/**
 * The licence answer: status 0 carries the licence text.
 */
@Getter
public class DnLicResponse extends DnResponse {
    private DnLicData data;

    @Getter
    public static class DnLicData {
        private int status;
        private String lic;
    }
}
