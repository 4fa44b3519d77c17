/*
 * Shows the progress of an image download run by its view model, with a counter text and an
 * animated GIF, then opens ProdutosNota once the view model reports that the download finished. An
 * error from the view model hides the progress and shows either Continue or Retry, chosen by a
 * flag carried with the error. The FORCE_APPLY extra is copied into the view model before the
 * first start. Back presses are ignored.
 */
package br.com.bratavex.photobook.download_image

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import br.com.bratavex.photobook.ProdutosNota
import br.com.bratavex.photobook.R
import br.com.bratavex.utils.observeAndClear
import com.bumptech.glide.Glide
import br.com.bratavex.photobook.databinding.ActivityDownloadImagesBinding

class DownloadImagesActivity : AppCompatActivity(R.layout.activity_download_images) {

    companion object {
        /**
         * Intent extra key for a Boolean that is passed on as the view model's forceApply. A
         * missing extra gives false.
         */
        const val FORCE_APPLY = "FORCE_APPLY"
    }

    private val viewModel: DownloadImagesViewModel by viewModels()
    /**
     * Bound lazily from the root view. The first read must come after super.onCreate, because that
     * call sets the layout given to the constructor.
     */
    private val binding by lazy { ActivityDownloadImagesBinding.bind(findViewById(R.id.download_images_main_layout)) }
    private val retryButton get() = binding.retryButton
    private val continueButton get() = binding.continueButton
    private val errorTextView get() = binding.errorTextView
    private val descriptionTextView get() = binding.descriptionTextView
    private val downloadImageView get() = binding.downloadImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before start is called, so the run sees the extra.
        viewModel.forceApply = intent.extras?.getBoolean(FORCE_APPLY, false) ?: false
        loadAnimation()
        retryButton.setOnClickListener {
            retryButton.visibility = View.GONE
            continueButton.visibility = View.GONE
            errorTextView.visibility = View.GONE
            descriptionTextView.visibility = View.VISIBLE
            // On KitKat and older the animation view stays hidden, matching loadAnimation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                downloadImageView.visibility = View.VISIBLE
            }
            viewModel.start(this)
        }
        continueButton.setOnClickListener { continueToApp() }
        // The pair's first value picks the way out: true offers Continue and false offers Retry.
        // The second value is the message shown.
        viewModel.error.observeAndClear(this) {
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = it.second
            if (it.first) {
                continueButton.visibility = View.VISIBLE
                retryButton.visibility = View.GONE
            } else {
                retryButton.visibility = View.VISIBLE
                continueButton.visibility = View.GONE
            }
            descriptionTextView.visibility = View.GONE
            downloadImageView.visibility = View.GONE
        }
        viewModel.downloadFinished.observeAndClear(this) {
            if (it == true) {
                continueToApp()
            }
        }
        // The pair's first and second values fill the two placeholders of the download_images
        // string.
        viewModel.updateCounter.observe(this) {
            if (it != null) {
                descriptionTextView.text = getString(R.string.download_images, it.first, it.second)
            }
        }
        // A re-created screen (after a rotation) keeps the run its view model started
        if (!viewModel.started) viewModel.start(this)
    }

    private fun loadAnimation() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // If loading fails, Glide falls back to loading the same GIF again.
            Glide.with(this).asGif()
                .load(R.drawable.ic_download_images)
                .error(Glide.with(this).asGif().load(R.drawable.ic_download_images))
                .into(downloadImageView)
        } else {
            downloadImageView.visibility = View.GONE
        }
    }

    private fun continueToApp() {
        val intent = Intent(this, ProdutosNota::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses an existing ProdutosNota in the task instead of
        // stacking a new one, and finish removes this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // forbid to go back
    }
}
