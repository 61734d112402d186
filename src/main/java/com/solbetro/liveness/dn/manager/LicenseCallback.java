/*
 * Handles the license server's reply for a DnLivenessManager and reduces it to a single Boolean
 * passed to resultCallback. A "2000" code with status 0 stores the received license at
 * detector.licensePath and reports true. Every other outcome reports an error code through a
 * manager and reports false. Each path calls onResult exactly once.
 */
package com.solbetro.liveness.dn.manager;

import com.solbetro.liveness.bean.DnLicResponse;

import java.io.File;

public final class LicenseCallback implements com.solbetro.liveness.http.ResponseCallback {
    public final DnLivenessManager detector;
    public final com.solbetro.liveness.dn.DnResultCallback resultCallback;

    @Override
    public final void onSuccess(Object response) {
        DnLicResponse licResponse = (DnLicResponse) response;
        // A null response is reported through the singleton's reportDetectError, not through
        // detector's reportPreError as on the other paths.
        if (licResponse == null) {
            DnLivenessManager.getInstance().reportDetectError(3134, "Response parsing failed");
            resultCallback.onResult(false);
        } else {
            // Calling equals on the literal makes a null code fall to the else branch instead of
            // throwing.
            if ("2000".equals(licResponse.getCode())) {
                int status = licResponse.getData().getStatus();
                switch (status) {
                    case 0:
                        // Replaces the stored license with the received one.
                        String lic = licResponse.getData().getLic();
                        File licFile = new File(detector.licensePath);
                        if (licFile.exists()) {
                            licFile.delete();
                        }
                        boolean success = com.solbetro.liveness.core.LivenessFileUtils.writeStringToFile(detector.licensePath, lic);
                        // The Boolean from writeStringToFile decides between reporting true and
                        // error 3127.
                        if (success) {
                            resultCallback.onResult(true);
                        } else {
                            this.detector.reportPreError(3127, "Other error");
                            resultCallback.onResult(false);
                        }
                        break;
                    case 1:
                        this.detector.reportPreError(3113, "License not found");
                        resultCallback.onResult(false);
                        break;
                    case 2:
                        this.detector.reportPreError(3117, "License expired");
                        resultCallback.onResult(false);
                        break;
                    default:
                        // Unknown status values share code 3112 with non-"2000" replies; the
                        // detail carries the response code, not the status.
                        this.detector.reportPreError(3112, ("Lic failed, detail:" + (licResponse
                                .getCode())));
                        resultCallback.onResult(false);
                }
            } else {
                this.detector.reportPreError(3112, ("Lic failed, detail:" + licResponse.getCode()));
                resultCallback.onResult(false);
            }
        }
    }

    @Override
    public final void onError(String title, String content) {
        // The detail joins title and content with a space: title "E1" and content "bad" give "Lic
        // error, detail:E1 bad".
        this.detector.reportPreError(3110, ("Lic error, detail:" + title + ' ' + content));
        resultCallback.onResult(false);
    }

    @Override
    public final void onFailure(String detail) {
        detector.reportPreError(3109, "Lic timeout, detail:" + detail);
        resultCallback.onResult(false);
    }

    public LicenseCallback(DnLivenessManager manager, com.solbetro.liveness.dn.DnResultCallback listener) {
        this.detector = manager;
        this.resultCallback = listener;
    }
}
