/*
 * Gives each thread its own java.util.Random, created on that thread's first read of random and
 * reused afterward.
 */
package app.random2

import java.util.Random

class ThreadLocalRandomSource : RandomSource() {
    class RandomHolder : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }

    private val holder: RandomHolder = RandomHolder()

    override val random: Random
        get() {
            return holder.get()
        }
}
