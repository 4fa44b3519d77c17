/*
 * Runs the splash step. After a 400 ms delay it shows the logo, types out the login text, and then
 * asks the shared LoginViewModel to check for new backgrounds sized to the screen. When
 * backgroundCheckFinished emits, it calls autoLogin. step2 then either opens
 * DownloadImagesActivity and finishes the host activity, or swaps in LoginFragment. The view model
 * comes from activityViewModels, so this fragment and LoginActivity share one instance.
 */
package br.com.bratavex.photobook.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import br.com.bratavex.photobook.R
import br.com.bratavex.photobook.download_image.DownloadImagesActivity
import br.com.bratavex.utils.getScreenSize
import br.com.bratavex.utils.setTypeWriterText

class SplashFragment : Fragment(R.layout.fragment_splash) {
    internal val viewModel: LoginViewModel by activityViewModels()
    private val animationHandler = Handler()
    private val openAnimation = Runnable {
        requireView().findViewById<AppCompatImageView>(R.id.logoTextImageView)?.isVisible = true

        requireView().findViewById<TextView>(R.id.logoTextView)?.run {
            setTypeWriterText(getString(R.string.loginText)) {
                // If activity is null when typing ends, no check starts, so
                // backgroundCheckFinished never emits and autoLogin is not called.
                activity?.getScreenSize()?.let {
                    viewModel.checkForNewBackgrounds(requireContext(), it)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.backgroundCheckFinished.observe(viewLifecycleOwner) {
            viewModel.autoLogin()
        }
        // A null value does nothing; only true or false moves the flow on.
        viewModel.step2.observe(viewLifecycleOwner) { shouldDownload ->
            shouldDownload?.let {
                if (it) {
                    startActivity(Intent(context, DownloadImagesActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    })
                    // Finishing the host activity means back navigation from the download screen
                    // does not return to the splash.
                    activity?.finish()
                } else {
                    parentFragmentManager.beginTransaction()
                        .replace(R.id.containerLayout, LoginFragment())
                        .commitAllowingStateLoss()
                }
            }
        }

        animationHandler.postDelayed(openAnimation, 400)
    }

    // The animation waits for a view that is still there
    override fun onDestroyView() {
        animationHandler.removeCallbacks(openAnimation)
        super.onDestroyView()
    }
}
