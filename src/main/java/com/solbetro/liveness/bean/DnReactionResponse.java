/*
 * Deserialized online-check answer: the shared code and message plus a data object whose single
 * field holds the encoded engine reply.
 */
package com.solbetro.liveness.bean;

import lombok.Getter;

/**
 * The online-check answer: the engine's reply, Base64-encoded, in data.encrypt.
 */
@Getter
public class DnReactionResponse extends DnResponse {
    private DnReactionData data;

    @Getter
    public static class DnReactionData {
        private String encrypt;
    }
}
