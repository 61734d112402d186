/*
 * Holds one detection result parsed from a JSON string: action code, current and next capture
 * stages, face info, and blink and snapshot flags. parseResponse fills the fields in order and
 * stops at the first exception, so fields read before a failure keep their new values while later
 * ones stay unchanged.
 */
package app.liveness;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class DetectionResult {
    JSONObject response;
    public action.ActionType code;
    public core.CaptureType currentStage;
    public core.CaptureType nextStage;
    public FaceInfo faceInfo;
    String debugInfo;
    boolean frontal;
    public String snapshotName;
    public boolean snapshot;
    public boolean eyeClosed;
    public double blinkScore;
    int modelCost;
    int compressCost;

    public void parseResponse(String json) {
        try {
            this.response = new JSONObject(json);
            // An unknown code name leaves code as it was, because valueOf's exception is
            // swallowed.
            String codeName = this.response.getString("code");
            if (!TextUtils.isEmpty(codeName)) {
                try {
                    this.code = action.ActionType.valueOf(codeName);
                } catch (Exception ignored) {
                }
            }
            // Two error codes are folded into non-error counterparts: ERROR_FACEMISSING becomes
            // FACEMISSING, ERROR_MULTIPLEFACES becomes WARN_MULTIPLEFACES.
            if (this.code == action.ActionType.ERROR_FACEMISSING) {
                this.code = action.ActionType.FACEMISSING;
            }
            if (this.code == action.ActionType.ERROR_MULTIPLEFACES) {
                this.code = action.ActionType.WARN_MULTIPLEFACES;
            }
            // curStage and nextStage are required; a missing key or unknown name throws and ends
            // parsing here, leaving faceInfo and every later field untouched.
            this.currentStage = core.CaptureType.valueOf(this.response.getString("curStage"));
            this.nextStage = core.CaptureType.valueOf(this.response.getString("nextStage"));
            // faceInfo arrives as a JSON string nested in the response and is parsed only when
            // non-empty.
            if (!this.response.getString("faceInfo").equals("")) {
                this.faceInfo = FaceInfo.FaceInfoParser.parse(new JSONObject(this.response.getString("faceInfo")));
            }
            this.debugInfo = this.response.optString("debugInfo", "No debug info found");
            this.snapshot = this.response.optBoolean("snapshot", false);
            this.frontal = this.response.optBoolean("isFrontal");
            // Default name is the code in lower case, e.g. FACEMISSING gives facemissing and a
            // null code gives null; Locale.ENGLISH keeps the lowercasing independent of the device
            // locale.
            this.snapshotName = this.response.optString("snapshotName", String.valueOf(this.code).toLowerCase(Locale.ENGLISH));
            this.eyeClosed = this.response.optBoolean("isEyeClosed");
            this.blinkScore = this.response.optDouble("blinkCaptureScore", 0.0d);
        } catch (Exception ignored) {
        }
    }
}
