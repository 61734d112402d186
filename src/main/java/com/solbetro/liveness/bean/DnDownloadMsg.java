package com.solbetro.liveness.bean;

import com.solbetro.liveness.http.SignedRequest;

/**
 * @Description: Download message describing a file to download.
 */
public class DnDownloadMsg {
    // File name
    public String name;
    // File download address
    public String url;
    // MD5 value, if available can be filled
    public String md5;
    // Path where downloaded files are saved
    public String filePath;
    // Version label
    public String label;
    // Language information
    public String lan;
    // Whether MD5 check is needed, default true
    public boolean checkMd5 = true;
    // Version request
    public SignedRequest verRequest;
}
