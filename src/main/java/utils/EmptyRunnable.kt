/*
 * A Runnable that does nothing when run.
 */
package utils

class EmptyRunnable : Runnable {

    override fun run() {
    }
}
