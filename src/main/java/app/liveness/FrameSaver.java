/*
 * Saves frames as audit images through NativeBridge during the near-face calibration stage,
 * throttled by the calibration config's interval and capped by its count.
 */
package app.liveness;

class FrameSaver {
    /**
     * Timestamp of the last saved frame; it starts at 0, so the first qualifying frame is saved
     * unless its timestamp is below the interval.
     */
    private long lastSaveTime;

    FrameSaver() {
    }

    // Stores a near-face calibration frame at most once per interval, up to the configured count
    void saveCalibrationFrame(DetectFrame detectFrame, DetectionResult detectionResult) {
        config.CalibrationConfig calibrationConfig = DetectionConfig.listener;
        if (calibrationConfig == null || !calibrationConfig.isEnabled() || detectionResult.currentStage != core.CaptureType.NEAR_FACE_CALIBRATE) {
            return;
        }
        long timestamp = detectFrame.timestamp;
        if (timestamp - this.lastSaveTime < calibrationConfig.getInterval() || NativeBridge.getAuditImageCount() >= calibrationConfig.getMaxCount()) {
            return;
        }
        byte[] image = detectFrame.imageData;
        if (image == null) {
            image = detectFrame.encode(HintType.AUDIT);
        }
        NativeBridge.addAuditImage(image, timestamp);
        this.lastSaveTime = timestamp;
    }
}
