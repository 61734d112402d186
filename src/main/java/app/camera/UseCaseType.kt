/*
 * Sorts camera use cases into a fixed set of kinds, each holding an optional target class and an
 * image format constant. The companion resolves a kind either from a live UseCase instance or from
 * a CaptureConfig's type tag, and anything it does not recognise maps to UNDEFINED. It also checks
 * a use case's current config against each VideoFeature in declaration order and reports the first
 * one that config supports.
 */
package app.camera

import usecase.ImageCaptureUseCase
import usecase.PreviewUseCase
import usecase.UseCase
import feature.VideoFeature
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.SurfaceHolder
import config.CaptureConfig
import config.CaptureConfigTypes
import config.ImageFormatOption
import video.VideoUseCaseUtil
import streamsharing.StreamSharingUseCase

/**
 * The type of a [UseCase].
 */
enum class UseCaseType(
    /**
     * The target class for the use case.
     */
    val targetClass: Class<*>?,
    private val imageFormat: Int
) {
    PREVIEW(SurfaceHolder::class.java, ImageFormat.PRIVATE),
    /**
     * Only image capture uses JPEG; this entry and UNDEFINED have a null targetClass, so callers
     * reading targetClass must handle null.
     */
    IMAGE_CAPTURE(null, ImageFormat.JPEG),
    VIDEO_CAPTURE(MediaCodec::class.java, ImageFormat.PRIVATE),
    STREAM_SHARING(SurfaceTexture::class.java, ImageFormat.PRIVATE),
    UNDEFINED(null, ImageFormat.PRIVATE);

    /**
     * Display names differ from the enum names, e.g. IMAGE_CAPTURE prints as "ImageCapture", so
     * code matching on strings must not mix toString with name.
     */
    override fun toString(): String {
        return when (this) {
            PREVIEW -> "Preview"
            IMAGE_CAPTURE -> "ImageCapture"
            VIDEO_CAPTURE -> "VideoCapture"
            STREAM_SHARING -> "StreamSharing"
            UNDEFINED -> "Undefined"
        }
    }

    companion object Resolver {
        /**
         * The when has no else branch, so adding a VideoFeature entry will not compile until a
         * matching check is added here.
         */
        private fun isSupported(feature: VideoFeature, useCase: UseCase): Boolean {
            return when (feature) {
                VideoFeature.DYNAMIC_RANGE -> hasDynamicRange(useCase)
                VideoFeature.FPS_RANGE -> hasFpsRange(useCase)
                VideoFeature.VIDEO_STABILIZATION -> hasVideoStabilization(useCase)
                VideoFeature.IMAGE_FORMAT -> hasImageFormat(useCase)
            }
        }

        private fun hasDynamicRange(useCase: UseCase) =
            useCase.currentConfig.supportsDynamicRange()

        private fun hasFpsRange(useCase: UseCase) =
            useCase.currentConfig.supportsFpsRange()

        private fun hasImageFormat(useCase: UseCase) =
            useCase.currentConfig.hasOption(ImageFormatOption.FORMAT)

        /**
         * Stabilization counts as supported when either the preview or the video stabilization
         * option is present in the config.
         */
        private fun hasVideoStabilization(useCase: UseCase) =
            useCase.currentConfig.hasOption(CaptureConfig.VIDEO_STABILIZATION_PREVIEW) ||
                useCase.currentConfig.hasOption(CaptureConfig.VIDEO_STABILIZATION_VIDEO)

        /**
         * Finds the first supported feature of this use case.
         *
         * @receiver The use case to check.
         * @return The first supported feature, or null if none are supported.
         */
        fun UseCase.findSupportedFeature(): VideoFeature? {
            // The earliest-declared supported feature wins, even when several are supported; the
            // result is null only when every check fails.
            return VideoFeature.entries.firstOrNull { isSupported(it, this) }
        }

        /**
         * Gets the UseCaseType from a UseCase object.
         *
         * @receiver The UseCase to convert.
         * @return Corresponding UseCaseType.
         */
        fun UseCase.fromUseCase(): UseCaseType {
            // The first matching branch wins, so the order matters: a StreamSharingUseCase that
            // VideoUseCaseUtil reports as video capture resolves to VIDEO_CAPTURE, not
            // STREAM_SHARING.
            return when {
                this is PreviewUseCase -> PREVIEW
                this is ImageCaptureUseCase -> IMAGE_CAPTURE
                VideoUseCaseUtil.isVideoCapture(this) -> VIDEO_CAPTURE
                this is StreamSharingUseCase -> STREAM_SHARING
                else -> UNDEFINED
            }
        }

        /**
         * Gets the UseCaseType from a CaptureConfig object.
         *
         * @receiver The CaptureConfig to convert.
         * @return Corresponding UseCaseType.
         */
        fun CaptureConfig.fromCaptureConfig(): UseCaseType {
            // Any config type outside these four falls to UNDEFINED without error.
            return when (configType) {
                CaptureConfigTypes.Type.PREVIEW -> PREVIEW
                CaptureConfigTypes.Type.IMAGE_CAPTURE -> IMAGE_CAPTURE
                CaptureConfigTypes.Type.VIDEO_CAPTURE -> VIDEO_CAPTURE
                CaptureConfigTypes.Type.STREAM_SHARING -> STREAM_SHARING
                else -> UNDEFINED
            }
        }
    }
}
