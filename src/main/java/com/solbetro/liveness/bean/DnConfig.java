package com.solbetro.liveness.bean;

import com.solbetro.liveness.util.DnConstant;

import java.util.Arrays;
import java.util.List;

/**
 * @Description:Custom configuration for liveness detection SDK, using Builder pattern.
 */
public class DnConfig {
    /**
     * Arrays.asList defaults are fixed-size. add or remove on the list returned by getSequence
     * throws UnsupportedOperationException.
     */
    private List<DnConstant.DnStage> sequence;
    /**
     * This holds only values passed through builder setters. Defaults are not mirrored, so unset
     * log fields keep -1 or null.
     */
    private DnLog dnLog;

    //Defake Built-in defake flag, generally not set to true by default
    private boolean isDefake;

    //randomSequenceEnabled Whether to enable random order of liveness detection
    private boolean randomSequenceEnabled;

    //Whether to allow head tilted
    private boolean allowHeadTilted;

    //Whether to allow multiple faces in the image
    private boolean allowMultiTarget;

    //Over-dark threshold
    private float overDarkThreshold;

    //Over-glare threshold
    private float overGlareThreshold;

    //Liveness detection score threshold, can adjust liveness detection strictness
    private float livenessThreshold;

    // Motion timeout (milliseconds)
    private long motionTimeOutMillis;

    // Motion ready timeout (milliseconds)
    private long motionReadyTimeOutMillis;

    // Online detection timeout (milliseconds), default 10 seconds
    private long onlineTimeOutMillis;

    /**
     * Set action prompt position
     */
    private boolean isActionPromptBelow;
    /**
     * Set action text tip
     */
    private boolean isActionTipEnabled;

    /**
     * Set action voice
     */
    private boolean isActionVoiceEnabled;

    /**
     * Set action animation
     */
    private boolean isActionAnimationEnabled;

    /**
     * Set language
     */
    private DnConstant.Language language;

    /**
     * This is private, so instances come only from DnConfigBuilder, which uses this constructor.
     */
    private DnConfig() {
        // This order is always replaced by the builder constructor, so a built config starts with
        // BLINK, MOUTH, NOD, YAW.
        sequence = Arrays.asList(DnConstant.DnStage.NOD, DnConstant.DnStage.YAW,
                DnConstant.DnStage.MOUTH, DnConstant.DnStage.BLINK);
        dnLog = new DnLog();
        isDefake = false;
        randomSequenceEnabled = true;
        allowHeadTilted = false;
        allowMultiTarget = false;
        overDarkThreshold = 0.20F;
        overGlareThreshold = 0.80F;
        livenessThreshold = 0.85F;
        // 5 * 2000 = 10000 ms. The same value is used for the ready and online timeouts.
        motionTimeOutMillis = 5 * 2000L;
        motionReadyTimeOutMillis = 5 * 2000L;
        // 10000 ms is above the 5000 ms limit in PermissionCallback, so uploadRetryAllowed is false by
        // default.
        onlineTimeOutMillis = 5 * 2000L;

        //Default language follows the system
        language = DnConstant.Language.SYSTEM;
        //Default action prompt is below the finder view
        isActionPromptBelow = true;
        //Voice playback
        isActionVoiceEnabled = true;
        //Action text prompt
        isActionTipEnabled = true;
        //Action animation
        isActionAnimationEnabled = true;
    }
    /**
     * Configuration builder class.
     */
    public static class DnConfigBuilder {
        /**
         * Liveness detection configuration.
         */
        private final DnConfig dnConfig;

        /**
         * Constructor for DnConfigBuilder.
         */
        public DnConfigBuilder() {
            // The default sequence is not written to dnLog. con_queue stays null unless
            // setSequence is called.
            dnConfig = new DnConfig();
            // Builder default sequence
            dnConfig.sequence = Arrays.asList(DnConstant.DnStage.BLINK, DnConstant.DnStage.MOUTH,
                    DnConstant.DnStage.NOD, DnConstant.DnStage.YAW);
        }

        /**
         * Build configuration object.
         */
        public DnConfig build() {
            // This returns the same mutable instance, not a copy. Setters called on the builder
            // afterwards change the built config.
            return dnConfig;
        }
        /**
         * Enable/disable random order of liveness detection
         *
         * @param isRandomSequenceEnabled Whether to enable random order of liveness detection.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setRandomSequenceEnabled(boolean isRandomSequenceEnabled) {
            // This is not recorded in dnLog.
            dnConfig.randomSequenceEnabled = isRandomSequenceEnabled;
            return this;
        }

        /**
         * Set whether to allow head tilted
         *
         * @param isAllowHeadTilted Whether to allow head tilted.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setAllowHeadTilted(boolean isAllowHeadTilted) {
            dnConfig.allowHeadTilted = isAllowHeadTilted;
            // The log stores the flag as 1 or 0, keeping -1 for unset.
            dnConfig.dnLog.setCon_allowHeadTilted(isAllowHeadTilted ? 1 : 0);
            return this;
        }

        /**
         * Whether to allow multiple faces in the image.
         *
         * @param isAllowMultiTarget Whether to allow multiple faces in the image.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setAllowMultiTarget(boolean isAllowMultiTarget) {
            dnConfig.allowMultiTarget = isAllowMultiTarget;
            dnConfig.dnLog.setCon_allowMultiTarget(isAllowMultiTarget ? 1 : 0);
            return this;
        }

        /**
         * Set over-dark threshold.
         *
         * @param overDarkThreshold Over-dark threshold.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setOverDarkThreshold(float overDarkThreshold) {
            dnConfig.overDarkThreshold = overDarkThreshold;
            dnConfig.dnLog.setCon_overDarkThreshold(overDarkThreshold);
            return this;
        }

        /**
         * Set over-glare threshold.
         *
         * @param overGlareThreshold Over-glare threshold.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setOverGlareThreshold(float overGlareThreshold) {
            dnConfig.overGlareThreshold = overGlareThreshold;
            dnConfig.dnLog.setCon_overGlareThreshold(overGlareThreshold);
            return this;
        }

        /**
         * Set liveness detection score threshold, can adjust liveness detection strictness.
         *
         * @param livenessThreshold Liveness detection score threshold, default: 0.85.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setLivenessThreshold(float livenessThreshold) {
            dnConfig.livenessThreshold = livenessThreshold;
            dnConfig.dnLog.setCon_scoreThreshold(livenessThreshold);
            return this;
        }

        /**
         * Set motion timeout (in milliseconds).
         *
         * @param motionTimeOutMillis Motion timeout, unit: milliseconds.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setMotionTimeOutMillis(long motionTimeOutMillis) {
            dnConfig.motionTimeOutMillis = motionTimeOutMillis;
            // The config keeps the full long, but the log keeps an int cast. Values above
            // Integer.MAX_VALUE wrap in the log only.
            dnConfig.dnLog.setCon_motionTimeout((int)motionTimeOutMillis);
            return this;
        }

        /**
         * Set motion ready timeout (in milliseconds).
         *
         * @param motionReadyTimeOutMillis Motion ready timeout, unit: milliseconds.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setMotionReadyTimeOutMillis(long motionReadyTimeOutMillis) {
            dnConfig.motionReadyTimeOutMillis = motionReadyTimeOutMillis;
            // The same int cast as the motion timeout applies, so only the logged value can wrap.
            dnConfig.dnLog.setCon_readyTimeout((int)motionReadyTimeOutMillis);
            return this;
        }

        /**
         * Set online detection timeout (in milliseconds).
         *
         * @param onlineTimeOutMillis Online detection timeout, unit: milliseconds.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setOnlineTimeOutMillis(long onlineTimeOutMillis) {
            dnConfig.onlineTimeOutMillis = onlineTimeOutMillis;
            // The int cast applies here too. The long value is what PermissionCallback compares
            // with 5000.
            dnConfig.dnLog.setCon_timeout((int)onlineTimeOutMillis);
            return this;
        }

        /**
         * Set liveness detection action sequence.
         *
         * @param sequence Custom liveness detection action sequence, sequence list, such as DNStage.NOD, DnStage.YAW, DNStage.MOUTH, DnStage.BLINK.
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setSequence(List<DnConstant.DnStage> sequence) {
            // The list is stored by reference, and later changes to it show in the config. A null
            // list throws in setCon_queue. An empty list logs an empty queue.
            dnConfig.sequence = sequence;
            dnConfig.dnLog.setCon_queue(sequence);
            return this;
        }

        /**
         * @param isActionPromptBelow Action prompt below the finder view, default: true
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setActionPromptBelow(boolean isActionPromptBelow) {
            // The layout flags below and the defake flag are not recorded in dnLog.
            dnConfig.isActionPromptBelow = isActionPromptBelow;
            return this;
        }

        /**
         * @param isActionVoiceEnabled Voice playback, default: true
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setActionVoiceEnabled(boolean isActionVoiceEnabled) {
            dnConfig.isActionVoiceEnabled = isActionVoiceEnabled;
            return this;
        }

        /**
         * @param isActionTipEnabled Action text prompt, default: true
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setActionTipEnabled(boolean isActionTipEnabled) {
            dnConfig.isActionTipEnabled = isActionTipEnabled;
            return this;
        }

        /**
         * @param isActionAnimationEnabled Action animation, default: true
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setActionAnimationEnabled(boolean isActionAnimationEnabled) {
            dnConfig.isActionAnimationEnabled = isActionAnimationEnabled;
            return this;
        }

        /**
         * @param language Language, default: system default
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setLanguage(DnConstant.Language language) {
            dnConfig.language = language;
            // A null language throws NullPointerException at name(). The enum constant name is
            // what gets logged.
            dnConfig.dnLog.setCon_lang(language.name());
            return this;
        }

        /**
         * Set whether defake detection is enabled.
         * @param isDefake Default false
         * @return DnConfigBuilder
         */
        public DnConfigBuilder setIsDefake(boolean isDefake) {
            dnConfig.isDefake = isDefake;
            return this;
        }
    }

    public DnLog getDnLog() {
        return dnLog;
    }
    public DnConstant.Language getLanguage() {
        return language;
    }
    /**
     * Each call makes a new builder around a new DnConfig, so separate builders never share state.
     */
    public static DnConfigBuilder builder() {
        return new DnConfigBuilder();
    }

    public float getLivenessThreshold() {
        return livenessThreshold;
    }

    public long getMotionReadyTimeOutMillis() {
        return motionReadyTimeOutMillis;
    }

    public long getMotionTimeOutMillis() {
        return motionTimeOutMillis;
    }

    public long getOnlineTimeOutMillis() {
        return onlineTimeOutMillis;
    }

    public float getOverDarkThreshold() {
        return overDarkThreshold;
    }

    public float getOverGlareThreshold() {
        return overGlareThreshold;
    }

    public List<DnConstant.DnStage> getSequence() {
        return sequence;
    }

    public boolean isActionAnimationEnabled() {
        return isActionAnimationEnabled;
    }

    public boolean isActionPromptBelow() {
        return isActionPromptBelow;
    }

    public boolean isActionTipEnabled() {
        return isActionTipEnabled;
    }

    public boolean isActionVoiceEnabled() {
        return isActionVoiceEnabled;
    }

    public boolean isAllowHeadTilted() {
        return allowHeadTilted;
    }
    public boolean isAllowMultiTarget() {
        return allowMultiTarget;
    }

    public boolean isRandomSequenceEnabled() {
        return randomSequenceEnabled;
    }
    public boolean isDefake() {
        return isDefake;
    }
}
