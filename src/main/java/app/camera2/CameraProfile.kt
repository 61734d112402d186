/*
 * Defines the base for camera profiles. Each subclass names the one VideoFeature it requires and
 * may reject a session through isSessionSupported, which accepts every session unless overridden.
 * The companion holds four shared preset instances, exposed to Java as static fields.
 */
package app.camera2

import camera.core.DynamicRange
import camera.core.Request
import camera.feature.DetectionFrame
import camera.feature.HlgProfile
import camera.feature.PictureStore
import camera.feature.PreviewProfile
import camera.feature.VideoFeature
import camera.impl.CameraInfoInternal

abstract class CameraProfile {
    abstract fun getRequirement(): VideoFeature

    open fun isSessionSupported(cameraInfoInternal: CameraInfoInternal, sessionConfig: Request): Boolean {
        return true
    }

    /**
     * The when is an expression, so it must cover every VideoFeature entry, and adding an entry
     * without a branch here stops compilation.
     */
    private fun toIndex(feature: VideoFeature): Int = when (feature) {
        VideoFeature.DYNAMIC_RANGE -> 0
        VideoFeature.FPS_RANGE -> 1
        VideoFeature.VIDEO_STABILIZATION -> 2
        VideoFeature.IMAGE_FORMAT -> 3
    }

    /**
     * Computed on first read, so getRequirement runs only after the subclass is fully constructed
     * and not inside this base constructor; a profile requiring FPS_RANGE yields 1.
     */
    private val lazyProfile: Lazy<Int> = lazy { toIndex(getRequirement()) }

    companion object {
        @JvmField
        val hlg10Profile: CameraProfile = HlgProfile(DynamicRange.HLG_10_BIT)

        @JvmField
        val fps60Profile: CameraProfile = DetectionFrame(60, 60)

        @JvmField
        val previewProfile: CameraProfile = PreviewProfile(PreviewProfile.Mode.PREVIEW)

        @JvmField
        val fallbackProfile: CameraProfile = PictureStore(1)
    }
}
