/*
 * newRandom returns the calling thread's ThreadLocalRandom instead of constructing a new Random.
 */
package app.random

import app.rng.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override fun newRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
