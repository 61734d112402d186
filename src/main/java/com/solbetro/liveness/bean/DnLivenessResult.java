package com.solbetro.liveness.bean;

import java.util.List;

/**
 * @Description: Liveness detection result class
 */
public class DnLivenessResult {
    /**
     * Business number of the detection
     */
    public String bizNumber;
    /**
     * Whether liveness detection passed
     */
    public boolean isPass;
    /**
     * List of saved captured image locations during liveness detection
     */
    public List<String> imagePaths;
    /**
     * Path of the cropped image
     */
    public String cropImagePath;
}
