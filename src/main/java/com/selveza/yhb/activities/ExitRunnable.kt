/*
 * Ends the whole process with exit status 0 whenever it runs.
 */
package com.selveza.yhb.activities

internal object ExitRunnable : Runnable {
    override fun run() {
        System.exit(0)
    }
}
