package app.random

import app.util2.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomSource() {

  /**
   * Each call returns the calling thread's generator, so it must not be handed to another thread.
   */
  override fun createRandom():Random {
    return ThreadLocalRandom.current()
  }

}
