/*
 * Records camera frames to a video file through a VideoEncoder that exists only between a
 * successful start and stop. Callers set width, height and fps with setEncodeParams before start,
 * which reads them to build the encoder. Optional bit rate, frame rate, queue size and color
 * format come from a JSON config. feedFrame ignores frames while no encoder exists. stop keeps the
 * encoder's result for getResult and clears the encoder so start can run again.
 */
package app.liveness;

import android.media.MediaCodecInfo;
import android.os.Build;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ai.advance.common.camera.CameraFrame;
import util.JsonUtils;
import video.VideoEncoder;

class VideoRecorder {
    int width;
    int height;
    int fps;
    private VideoEncoder encoder;
    private JSONObject result;

    public VideoRecorder() {
    }

    public JSONObject getResult() {
        return this.result;
    }

    void setEncodeParams(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    void feedFrame(CameraFrame cameraFrame) {
        VideoEncoder videoEncoder = this.encoder;
        if (videoEncoder != null) {
            videoEncoder.encodeFrame(cameraFrame);
        }
    }

    /**
     * Returns false with no changes if an encoder already exists, so a second start cannot replace
     * the current one; a config value of 0 for any numeric key leaves the encoder's own setting in
     * place.
     */
    boolean start(String path) throws JSONException {
        if (this.encoder != null) {
            return false;
        }
        this.encoder = new VideoEncoder();
        this.encoder.setFps(this.fps);
        String encodeJson = ImageFormats.getVideoEncodeConfig();
        if (JsonUtils.isNotEmpty(encodeJson)) {
            JSONObject encodeConfig = new JSONObject(encodeJson);
            int bitRate = JsonUtils.getInt(encodeConfig, "bitRate");
            if (bitRate != 0) {
                this.encoder.setBitRate(bitRate);
            }
            int frameRate = JsonUtils.getInt(encodeConfig, "frameRate");
            if (frameRate != 0) {
                this.encoder.setFrameRate(frameRate);
            }
            int queueMaxSize = JsonUtils.getInt(encodeConfig, "encodeQueueMaxSize");
            if (queueMaxSize != 0) {
                this.encoder.setEncodeQueueMaxSize(queueMaxSize);
            }
            // Devices listed here use color format 19, planar YUV 4:2:0.
            JSONArray color19Models = encodeConfig.optJSONArray("color19DeviceModelList");
            if (color19Models != null) {
                for (int i = 0; i < color19Models.length(); i++) {
                    if (Build.MODEL.equals(color19Models.getString(i))) {
                        this.encoder.setColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                    }
                }
            }
        }
        File file = new File(path);
        // The third argument is SdkConfig.maxCount times 1000, so a maxCount of 10 passes 10000.
        this.encoder.start(this.width, this.height, SdkConfig.maxCount * 1000, file);
        j3d20250801.O0ooEoo0oo(file.getName());
        return true;
    }

    boolean isRecording() {
        VideoEncoder videoEncoder = this.encoder;
        // An encoder that exists but is no longer running counts as not recording.
        if (videoEncoder == null || !videoEncoder.isRunning()) {
            return false;
        }
        return true;
    }

    void stop() {
        VideoEncoder videoEncoder = this.encoder;
        // If the encoder exists but is not running, nothing changes: the encoder is kept, no
        // result is stored, and start keeps returning false.
        if (videoEncoder != null && videoEncoder.isRunning()) {
            this.encoder.stop();
            this.result = this.encoder.getResult();
            this.encoder = null;
        }
    }

    boolean canRecord() {
        return SdkConfig.skipDelete || ImageFormats.isRecordVideoEnabled();
    }
}
