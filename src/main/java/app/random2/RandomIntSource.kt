/*
 * Abstract source of bounded random ints. Its companion, Default, is itself a source that forwards
 * to an instance chosen by the platform, so RandomIntSource.nextInt(n) works without a subclass.
 */
package app.random2

import platform.PlatformSupport
import java.io.Serializable

abstract class RandomIntSource {
    abstract fun nextInt(bound: Int): Int

    companion object Default : RandomIntSource(), Serializable {
        private val instance: RandomIntSource = PlatformSupport.current.defaultRandom()

        override fun nextInt(bound: Int): Int = instance.nextInt(bound)

        /**
         * Serializing Default writes only this stateless marker, and readResolve maps it back to
         * the single Default object, so the platform instance is never serialized.
         */
        private fun writeReplace(): Any = SerializedDefault

        private object SerializedDefault : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = Default
        }
    }
}
