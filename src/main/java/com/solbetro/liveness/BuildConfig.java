package com.solbetro.liveness;

public final class BuildConfig {
}
