/*
 * Sets binding once in onCreate, right after super.onCreate, so reading it any earlier throws;
 * observeViewModel runs only after the content view is set.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/** Shows the binding named by the first type argument, made by its static inflate(LayoutInflater). */
abstract class BaseActivity<B : Any, VM : ViewModel> : AppCompatActivity() {

    lateinit var binding: B
        private set

    abstract fun observeViewModel()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the concrete activity to extend BaseActivity directly with real type arguments, or
        // this cast fails.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<B>
        binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as B
        // The binding class must also have getRoot().
        setContentView(type.getMethod("getRoot").invoke(binding) as View)
        observeViewModel()
    }
}
