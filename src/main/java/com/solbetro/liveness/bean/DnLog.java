/*
 * Holds one detection run's data as public fields with matching getters and setters. The con
 * fields mirror the settings chosen through DnConfigBuilder, with each builder setter also writing
 * its value here. The time fields carry wall-clock milliseconds that PermissionCallback resets at
 * the start of a run. The equ, app and bus strings stay null until assigned. setCon_queue is the
 * only member that transforms its input; every other setter stores the value as given.
 */
package com.solbetro.liveness.bean;

import com.solbetro.liveness.util.DnConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: Encapsulates the data collected during the liveness detection process
 */
public class DnLog {
    /**
     * con related fields: config parameter configuration, -1 or null means not set
     */
    public List<Integer> con_queue = null;
    /**
     * -1 (or null) means the builder setter was never called, not that the feature is off.
     * DnConfig's default threshold of 0.85 still leaves con_scoreThreshold at -1.
     */
    public int con_allowHeadTilted = -1;
    public float con_overDarkThreshold = -1;
    public float con_overGlareThreshold = -1;
    public int con_allowMultiTarget = -1;
    public float con_scoreThreshold = -1;
    /**
     * Timeouts arrive from the builder as long values cast to int, so 10000 ms stays 10000. Values
     * above Integer.MAX_VALUE wrap around.
     */
    public int con_readyTimeout = -1;
    public int con_motionTimeout = -1;
    public int con_timeout = -1;
    /**
     * Set from the language enum's name by setLanguage; otherwise null.
     */
    public String con_lang;

    /**
     * time related fields:
     */
    public long time_start;
    /**
     * Values come from System.currentTimeMillis. PermissionCallback sets time_start to now and
     * zeroes time_end and the four stage times at the start of each run.
     */
    public long time_end;
    /**
     * PermissionCallback does not reset this one, so it keeps any earlier value.
     */
    public long time_request;
    public long time_first;
    public long time_second;
    public long time_third;
    public long time_forth;

    /**
     * special image
     */
    public String last_image;

    /**
     * equ related fields
     */
    public String equ_osVersion;
    /**
     * Null until assigned, either directly or through the setters below.
     */
    public String equ_model;
    public String equ_language;

    /**
     * app related fields
     */
    public String app_version;
    public String app_name;
    public String app_packageName;

    /**
     * bus related fields
     */
    public String bus_errCode;
    /**
     * Strings, null until assigned.
     */
    public String bus_errInfo;
    public String bus_coreVersion;
    public String bus_coreProvider;
    public String bus_bizNum;
    public List<Integer> getCon_queue() {
        return con_queue;
    }

    public int getCon_allowHeadTilted() {
        return con_allowHeadTilted;
    }

    public float getCon_overDarkThreshold() {
        return con_overDarkThreshold;
    }

    public float getCon_overGlareThreshold() {
        return con_overGlareThreshold;
    }

    public float getCon_scoreThreshold() {
        return con_scoreThreshold;
    }

    public int getCon_allowMultiTarget() {
        return con_allowMultiTarget;
    }

    public int getCon_readyTimeout() {
        return con_readyTimeout;
    }

    public int getCon_timeout() {
        return con_timeout;
    }

    public int getCon_motionTimeout() {
        return con_motionTimeout;
    }

    public String getCon_lang() {
        return con_lang;
    }

    public long getTime_start() {
        return time_start;
    }

    public long getTime_end() {
        return time_end;
    }

    public long getTime_first() {
        return time_first;
    }

    public long getTime_second() {
        return time_second;
    }

    public long getTime_third() {
        return time_third;
    }

    public long getTime_forth() {
        return time_forth;
    }

    public long getTime_request() {
        return time_request;
    }

    public String getLast_image() {
        return last_image;
    }

    public String getEqu_osVersion() {
        return equ_osVersion;
    }

    public String getEqu_model() {
        return equ_model;
    }

    public String getEqu_language() {
        return equ_language;
    }


    public String getApp_version() {
        return app_version;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_packageName() {
        return app_packageName;
    }

    public String getBus_errCode() {
        return bus_errCode;
    }

    public String getBus_errInfo() {
        return bus_errInfo;
    }

    public String getBus_coreVersion() {
        return bus_coreVersion;
    }

    public String getBus_coreProvider() {
        return bus_coreProvider;
    }

    public String getBus_bizNum() {
        return bus_bizNum;
    }


    /**
     * Stores each stage's integer value in list order, in a new list. An empty sequence gives an
     * empty list rather than null. DnConfigBuilder's default sequence is never written here, so
     * con_queue stays null unless setSequence is called.
     */
    public void setCon_queue(List<DnConstant.DnStage> queue) {
        List<Integer> result = new ArrayList<>();
        for(int i = 0; i < queue.size(); ++i){
            DnConstant.DnStage item = queue.get(i);
            result.add(item.getValue());
        }
        this.con_queue = result;
    }

    public void setCon_allowHeadTilted(int con_allowHeadTilted) {
        this.con_allowHeadTilted = con_allowHeadTilted;
    }

    public void setCon_overDarkThreshold(float con_overDarkThreshold) {
        this.con_overDarkThreshold = con_overDarkThreshold;
    }

    public void setCon_overGlareThreshold(float con_overGlareThreshold) {
        this.con_overGlareThreshold = con_overGlareThreshold;
    }

    public void setCon_scoreThreshold(float con_scoreThreshold) {
        this.con_scoreThreshold = con_scoreThreshold;
    }

    public void setCon_allowMultiTarget(int con_allowMultiTarget) {
        this.con_allowMultiTarget = con_allowMultiTarget;
    }

    /**
     * Stores values as given, with no range check, so 0 or a negative value is kept.
     */
    public void setCon_readyTimeout(int con_readyTimeout) {
        this.con_readyTimeout = con_readyTimeout;
    }

    public void setCon_timeout(int con_timeout) {
        this.con_timeout = con_timeout;
    }

    public void setCon_motionTimeout(int con_motionTimeout) {
        this.con_motionTimeout = con_motionTimeout;
    }

    public void setCon_lang(String con_lang) {
        this.con_lang = con_lang;
    }

    /**
     * PermissionCallback passes System.currentTimeMillis here when a run begins.
     */
    public void setTime_start(long time_start) {
        this.time_start = time_start;
    }

    public void setTime_end(long time_end) {
        this.time_end = time_end;
    }

    public void setTime_first(long time_first) {
        this.time_first = time_first;
    }

    public void setTime_second(long time_second) {
        this.time_second = time_second;
    }

    public void setTime_third(long time_third) {
        this.time_third = time_third;
    }

    public void setTime_forth(long time_forth) {
        this.time_forth = time_forth;
    }

    public void setTime_request(long time_request) {
        this.time_request = time_request;
    }

    public void setLast_image(String last_image) {
        this.last_image = last_image;
    }

    public void setEqu_osVersion(String equ_osVersion) {
        this.equ_osVersion = equ_osVersion;
    }

    public void setEqu_model(String equ_model) {
        this.equ_model = equ_model;
    }

    public void setEqu_language(String equ_language) {
        this.equ_language = equ_language;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setApp_packageName(String app_packageName) {
        this.app_packageName = app_packageName;
    }

    public void setBus_errCode(String bus_errCode) {
        this.bus_errCode = bus_errCode;
    }

    public void setBus_errInfo(String bus_errInfo) {
        this.bus_errInfo = bus_errInfo;
    }

    public void setBus_coreVersion(String bus_coreVersion) {
        this.bus_coreVersion = bus_coreVersion;
    }

    public void setBus_coreProvider(String bus_coreProvider) {
        this.bus_coreProvider = bus_coreProvider;
    }

    public void setBus_bizNum(String bus_bizNum) {
        this.bus_bizNum = bus_bizNum;
    }


}
