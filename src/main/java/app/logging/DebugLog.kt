/*
 * Exposes a debug flag read once from build info, plus a tag.
 */
package app.logging

import build.BuildInfo

val enabled: Boolean = BuildInfo.instance.isDebug

val tag: String? = Tagged::class.simpleName
