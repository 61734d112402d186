package common

/**
 * A system property an emulator check looks at; a null expected value accepts any non-empty value.
 */
data class DetectionConfig(val key: String, val expectedValue: String?)
