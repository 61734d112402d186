/*
 * Returns the calling thread's ThreadLocalRandom, giving each thread its own generator.
 */
package app.random

import platform.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomSource() {
    override fun createRandom(): Random = ThreadLocalRandom.current()
}
