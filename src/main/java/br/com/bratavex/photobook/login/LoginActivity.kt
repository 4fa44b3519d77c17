/*
 * Builds the login screen: it shows the version label, loads the background that
 * LoginViewModel.getBackground returns through Glide, and falls back to the bundled bg_login
 * image. It then fills containerLayout with SplashFragment when hasLogin is true, or with
 * LoginFragment otherwise.
 */
package br.com.bratavex.photobook.login

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import br.com.bratavex.photobook.R
import com.bumptech.glide.Glide

class LoginActivity : AppCompatActivity(R.layout.activity_login) {
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.version_text_view).text = String.format(
            getString(R.string.version), "2.0.3"
        )

        // A null background skips Glide and sets bg_login directly. A non-null one that fails to
        // load also ends on bg_login through error().
        viewModel.getBackground(this)?.let {
            Glide.with(this).load(it).error(R.drawable.bg_login)
                .into(findViewById<AppCompatImageView>(R.id.backgroundImageView))
        } ?: run {
            findViewById<AppCompatImageView>(R.id.backgroundImageView).setImageResource(R.drawable.bg_login)
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.containerLayout,
                if (viewModel.hasLogin()) {
                    SplashFragment()
                } else {
                    LoginFragment()
                }
            )
            .commitAllowingStateLoss()
    }
}
