/*
 * Shows a toast of the given text and duration each time it runs.
 */
package utils

import android.content.Context
import android.widget.Toast

class ToastRunnable(
    private val context: Context,
    private val text: String,
    private val duration: Int,
) : Runnable {

    override fun run() {
        Toast.makeText(context, text, duration).show()
    }
}
