/*
 * Shared constants for the liveness SDK: a log tag, the folder and file names where SDK data is
 * kept, the platform string, numeric error codes, the UI languages and the detection action
 * stages. Folder names that begin with File.separator are meant to be appended to a base path; the
 * others carry no separator. pkgName, appName and appVersion are the only mutable members. They
 * are static and start as null, so whatever assigns them must run before any code that reads them.
 */
package com.solbetro.liveness.util;

import java.io.File;

public class DnConstant
{
	/** LOG_TAG **/
	public static final String DN_TAG = "LiveDetector";
	public static final String DN_VERSION = "5.1.6";
	public static final String DN_SDK_PACKAGE_NAME = "com.solbetro.liveness";

	/** FILE_DIR **/
	public static final String DN_KYC_FOLDER_NAME = "dnKYC";
	/**
	 * Because of the File.separator prefix, the value can be concatenated straight onto a parent
	 * directory path. For example, base + DN_MODELS_FOLDER_NAME gives base/models on Android.
	 */
	public static final String DN_INTERACTIVE_FOLDER_NAME = File.separator + "Interactive";
	/**
	 * Like DN_KYC_FOLDER_NAME, this name has no separator prefix. It must be joined with one or
	 * used as a child name.
	 */
	public static final String DN_IMAGES_FOLDER_NAME = "signImage";
	public static final String DN_MODELS_FOLDER_NAME = File.separator + "models";
	public static final String DN_AUDIOS_FOLDER_NAME = File.separator + "dn_audios";
	public static final String DN_LOG_FOLDER_NAME = File.separator + "dn_error_file";

	/** CONFIG **/
	public static final String DN_LIC_FILE_NAME = "dn_lic.lic";

	/** NETWORK **/
	public static final String PLAT_TYPE = "android";

	/** APP INFO **/
	public static String pkgName;
	/**
	 * These are static and shared by every caller in the process, so a later assignment replaces
	 * the value for all readers.
	 */
	public static String appName;
	public static String appVersion;

	/** ERROR_CODE **/
	public static class ErrCode
	{
		//define error
		public static final int ERROR_NOT_SUPPORT_SYSTEM = 3100;
		/**
		 * The codes form a contiguous run from 3100 through 3139, each one greater than the last.
		 * This lets a caller test membership in the block with a simple range check.
		 */
		public static final int ERROR_PARAM_INVALID = 3101;
		public static final int ERROR_CAMERA_PERMISSION_DEN = 3102;
		public static final int ERROR_CAMERA_OPEN_FAIL = 3103;
		public static final int ERROR_NO_NETWORK = 3104;
		public static final int ERROR_AUTH_NETWORK_TIMEOUT = 3105;
		public static final int ERROR_AUTH_NETWORK_FAIL = 3106;
		public static final int ERROR_AUTH_RESPONSE_ERROR = 3107;
		public static final int ERROR_AUTH_PARAM_INVALID = 3108;
		public static final int ERROR_LIC_NETWORK_TIMEOUT = 3109;
		public static final int ERROR_LIC_NETWORK_FAIL = 3110;
		public static final int ERROR_LIC_PARAM_INVALID = 3111;
		public static final int ERROR_LIC_RESPONSE_ERROR = 3112;
		public static final int ERROR_LICENSE_NOT_FOUND = 3113;
		public static final int ERROR_LICENSE_LOAD_FAIL = 3114;
		public static final int ERROR_LICENSE_NOT_SUPPORT = 3115;
		public static final int ERROR_LICENSE_NOT_GET = 3116;
		public static final int ERROR_LICENSE_EXPIRED = 3117;
		public static final int ERROR_LICENSE_NOT_MATCH = 3118;
		public static final int ERROR_LICENSE_APPID_NOT_MATCH = 3119;
		public static final int ERROR_LICENSE_NOT_SUPPORT_PLAT = 3120;
		public static final int ERROR_LICENSE_NOT_ONLINE = 3121;
        public static final int ERROR_LICENSE_NOT_ONLINE_ACTIVE = 3122;
		public static final int ERROR_PREPARE_TIMEOUT= 3123;
		public static final int ERROR_LIVENESS_TIMEOUT = 3124;
		public static final int ERROR_ONLINE_TIMEOUT = 3125;
		public static final int ERROR_NOT_SUPPORT_ARCH = 3126;
		public static final int ERROR_OTHER = 3127;

		public static final int ERROR_FACE_LOST = 3128;

		public static final int ERROR_DEFAKE_NETWORK_TIMEOUT = 3129;
		public static final int ERROR_DEFAKE_NETWORK_FAIL = 3130;
		public static final int ERROR_DEFAKE_PARAM_INVALID = 3131;
		public static final int ERROR_SDK_ERROR = 3132;
		public static final int ERROR_UNFINISHED = 3133;
		public static final int ERROR_RESPONSE_PARSE_FAIL = 3134;
		public static final int ERROR_DEFAKE_RESPONSE_ERROR = 3135;
		public static final int ERROR_ONLINE_NETWORK_TIMEOUT = 3136;
		public static final int ERROR_ONLINE_NETWORK_FAIL = 3137;
		public static final int ERROR_ONLINE_RESPONSE_ERROR = 3138;
		public static final int ERROR_SYSTEM_ERROR = 3139;

        /**
         * This code sits outside the 3100–3139 block, so a range check over that block will not
         * match it.
         */
        public static final int ERROR_NOT_PASS = 3199;
	}

	/** LANGUAGE_CODE **/
	public enum Language
	{
		/**
		 * SYSTEM is listed first, with ordinal 0. Adding new languages at the end keeps the
		 * existing ordinals unchanged.
		 */
		SYSTEM,
		CHINESE,
		ENGLISH,
		FILIPINO,
		INDONESIAN,
		THAI,
		VIETNAMESE,
		SPANISH,
		BANGLA
	}

	/** LIVENESS_DETECTION_STAGE**/
	public enum DnStage
	{
		/**
		 * Each stage carries an explicit numeric code from 1 through 4, separate from its 0-based
		 * ordinal. For example, NOD.getValue() returns 3, while NOD.ordinal() is 2.
		 */
		BLINK(1),
		MOUTH(2),
		NOD(3),
		YAW(4);
		
		private final int value;
		
		DnStage(int value)
		{
			this.value = value;
		}
		
		public int getValue() 
		{
			return value;
        }
	}
}
