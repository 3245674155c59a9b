/*
 * Builds a BourbonEngineView in onCreate, makes it the whole content view and ties it to the
 * activity's lifecycle, which the tests drive through Robolectric.
 */
package sh.bourbon.engine

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the view as an app would.
 */
class ExampleActivity : AppCompatActivity() {

    lateinit var engineView: BourbonEngineView

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_AppCompat)
        super.onCreate(savedInstanceState)
        engineView = BourbonEngineView(this)
        setContentView(engineView)
        engineView.setLifecycle(lifecycle)
    }
}
