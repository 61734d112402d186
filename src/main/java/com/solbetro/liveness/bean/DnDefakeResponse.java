/*
 * The defake response body. data holds the encrypted payload as received, and dnDefakeData holds
 * the decrypted score and pass flag once a caller sets it.
 */
package com.solbetro.liveness.bean;

import lombok.Getter;
import lombok.Setter;

/**
 * The defake answer: data is AES-encrypted; DefakeCallback puts its decrypted form in dnDefakeData.
 */
@Getter
public class DnDefakeResponse extends DnResponse {
    private String data;
    @Setter
    private transient DnDefakeData dnDefakeData;

    @Getter
    public static class DnDefakeData {
        private float score;
        private boolean pass;
    }
}
