/*
 * Holds one frame's liveness stage, fixed at construction, plus package-visible face data, debug
 * text and a success flag.
 */
package app.liveness;

import detection.ActionType;

public class FrameInfo {
    FaceInfo faceInfo;
    String debugInfo;
    private ActionType stage;
    boolean succeeded;

    public FrameInfo(ActionType actionType) {
        this.stage = actionType;
    }

    public ActionType getStage() {
        return this.stage;
    }
}
