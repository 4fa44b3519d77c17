/*
 * Runs a two-step sign-in screen: the user submits a CPF first, then a password, and each result
 * comes back as LiveData on a view model shared with the activity. The login button calls
 * validateCpf or validatePassword depending on whether step1 already holds a value, and
 * enableButton swaps the button for a loading animation while a request is pending. The observers
 * in registerObservables show errors, open the password-reset screen, reveal the password field
 * once step1 arrives, and move to DownloadImagesActivity when step2 turns true. A delayed Runnable
 * plays an intro that reveals the logo, fields and chat helper in sequence.
 */
package br.com.bratavex.photobook.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import br.com.bratavex.photobook.EsqueciSenha
import br.com.bratavex.photobook.R
import br.com.bratavex.photobook.SupportViewModel
import br.com.bratavex.photobook.download_image.DownloadImagesActivity
import br.com.bratavex.utils.FodraUtils
import br.com.bratavex.utils.getScreenSize
import br.com.bratavex.utils.hideKeyboard
import br.com.bratavex.utils.observeAndClear
import br.com.bratavex.utils.setTypeWriterText
import br.com.bratavex.utils.showKeyboard
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar

class LoginFragment : Fragment(R.layout.fragment_login) {

    /**
     * Both view models are scoped to the host activity, so step1, birthDate and autoExecuteStep2
     * keep their values across this fragment's view and are still set when the reset screen
     * returns.
     */
    private val viewModel by activityViewModels<LoginViewModel>()
    private val supportViewModel by activityViewModels<SupportViewModel>()

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, normally
     * the main thread; it only ever schedules openAnimation.
     */
    private val animationHandler = Handler()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val canHelpTextView = requireView().findViewById<TextView>(R.id.canHelpTextView)
        canHelpTextView.background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_img_ballon)
        // Runs before registerObservables because a LiveData delivers its current value to each
        // observer as soon as it attaches.
        viewModel.clearError()

        // The intro starts 400 ms after the view is created.
        animationHandler.postDelayed(openAnimation, 400L)
        registerObservables()

        supportViewModel.loadChatData()
        // The background check is skipped when there is no activity or getScreenSize returns null.
        activity?.let { context ->
            context.getScreenSize()?.let { screenSize ->
                viewModel.checkForNewBackgrounds(requireContext(), screenSize)
            }
        }

        // The CPF mask is attached only under the Brazilian locale; otherwise the field takes raw
        // text.
        if (FodraUtils.idiomaBrasil()) {
            //Adiciona a máscara no campo CPF quando em modo de idioma português-BR
            FodraUtils.adicionaFormatacaoCPF(requireView().findViewById<EditText>(R.id.cpfEditText))
        }

        // The balloon text and the chat image start the same support action.
        requireView().findViewById<TextView>(R.id.canHelpTextView)
            .setOnClickListener {
                supportViewModel.sendMessage(context)
            }

        requireView().findViewById<AppCompatImageView>(R.id.chatRonImageView)
            .setOnClickListener {
                supportViewModel.sendMessage(context)
            }

        requireView().findViewById<AppCompatImageView>(R.id.passwordToggleImageView)
            .setOnClickListener {
                // Compares the whole inputType, TYPE_CLASS_TEXT (0x1) or
                // TYPE_TEXT_VARIATION_PASSWORD (0x80) = 0x81; any other value, including 0x91 for
                // the visible variant, falls to the else branch and masks the field again.
                if (requireView().findViewById<EditText>(R.id.passwordEditText).inputType == (TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD)) {
                    requireView().findViewById<EditText>(R.id.passwordEditText)
                        .setInputType(TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                    requireView().findViewById<AppCompatImageView>(R.id.passwordToggleImageView)
                        .setImageResource(R.drawable.ic_eye_password_visible)
                } else {
                    requireView().findViewById<EditText>(R.id.passwordEditText)
                        .setInputType(TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD)
                    requireView().findViewById<AppCompatImageView>(R.id.passwordToggleImageView)
                        .setImageResource(R.drawable.ic_eye_password_hide)
                }
            }

        requireView().findViewById<MaterialButton>(R.id.loginButton)
            .setOnClickListener {
                // The button stays disabled until the error, createPassword or step1 observer
                // calls enableButton(true).
                enableButton(false)
                // A null step1 means the CPF stage has not succeeded yet, so the click is for the
                // CPF; afterwards the same button submits the password.
                if (viewModel.step1.value == null) {
                    requireView().findViewById<EditText>(R.id.cpfEditText).hideKeyboard()
                    viewModel.validateCpf(context, requireView().findViewById<EditText>(R.id.cpfEditText).text.toString().trim())
                } else {
                    requireView().findViewById<EditText>(R.id.passwordEditText).hideKeyboard()
                    viewModel.validatePassword(
                        context,
                        requireView().findViewById<EditText>(R.id.passwordEditText).text.toString().trim()
                    )
                }
            }

        requireView().findViewById<TextView>(R.id.forgotPasswordTextView)
            .setOnClickListener {
                var cpf: String? = null
                // Before step1 exists, cpf stays null and the reset screen opens without one;
                // afterwards the first element of the step1 pair is passed.
                if (viewModel.step1.value != null) {
                    viewModel.step1.value!!.let {
                        cpf = it.first
                    }
                }
                EsqueciSenha.open(this, cpf, viewModel.birthDate.value)
            }
    }

    // The intro waits for a view that is still there
    override fun onDestroyView() {
        animationHandler.removeCallbacks(openAnimation)
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a password-reset result that reports success and carries the new password is
        // handled. The returned password is filled in and step 1 is re-run with autoExecuteStep2
        // set, so the step1 observer submits the password itself.
        if (requestCode == EsqueciSenha.ACTIVITY_SENHA && resultCode == EsqueciSenha.SENHA_ALTERADA_COM_SUCESSO){
            // A missing password extra leaves the screen unchanged, even on a success result code.
            data?.getStringExtra(EsqueciSenha.EXTRA_PASSWORD)?.let {
                requireView().findViewById<EditText>(R.id.passwordEditText).setText(it)
                viewModel.autoExecuteStep2 = true
                enableButton(false)
                // The CPF field is hidden after step 1 but still holds its text, so the same value
                // is validated again.
                viewModel.validateCpf(context, requireView().findViewById<EditText>(R.id.cpfEditText).text.toString().trim())
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Passing false shows the Lottie loader above the button, blanks the label and blocks clicks;
     * passing true reverses all three and restores the login label.
     */
    private fun enableButton(value: Boolean) {
        if (!value) {
            requireView().findViewById<LottieAnimationView>(R.id.loginLoading).visibility =
                View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.loginLoading).bringToFront()
            requireView().findViewById<MaterialButton>(R.id.loginButton)
                .text = ""
            requireView().findViewById<MaterialButton>(R.id.loginButton).isClickable = false
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.loginLoading).visibility =
                View.GONE
            requireView().findViewById<MaterialButton>(R.id.loginButton).bringToFront()
            requireView().findViewById<MaterialButton>(R.id.loginButton)
                .text = getString(R.string.login_botao_entrar)
            requireView().findViewById<MaterialButton>(R.id.loginButton).isClickable = true
        }
    }

    private fun registerObservables() {
        // Every emission re-enables the button; a null or empty message does that alone without a
        // Snackbar.
        viewModel.error.observe(viewLifecycleOwner) {
            enableButton(true)
            if (!it.isNullOrEmpty())
                Snackbar.make(
                    requireView().findViewById<FrameLayout>(R.id.loginMainLayout),
                    it,
                    Snackbar.LENGTH_LONG
                ).show()
        }

        // The reset screen gets the CPF typed in the field, not the one in step1.
        viewModel.createPassword.observeAndClear(viewLifecycleOwner) {
            enableButton(true)
            EsqueciSenha.open(
                this,
                requireView().findViewById<EditText>(R.id.cpfEditText).text.toString().trim(),
                viewModel.birthDate.value
            )
        }

        viewModel.step1.observe(viewLifecycleOwner) {
            // During an automatic re-login the button stays disabled, because validatePassword is
            // called again below without user input.
            enableButton(!viewModel.autoExecuteStep2)

            // The greeting appears only when the second element of the step1 pair is non-empty;
            // otherwise greetingsTextView keeps its current visibility.
            if (it.second.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.greetingsTextView)
                    .text = String.format(getString(R.string.login_greetings), it.second)
                requireView().findViewById<TextView>(R.id.greetingsTextView)
                    .visibility = View.VISIBLE
            }

            // Step 2 layout: the CPF field is hidden, and the password field and the
            // forgot-password link are shown.
            requireView().findViewById<EditText>(R.id.cpfEditText).visibility = View.GONE
            requireView().findViewById<EditText>(R.id.passwordEditText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.forgotPasswordTextView).visibility =
                View.VISIBLE

            if (!viewModel.autoExecuteStep2)
                requireView().findViewById<EditText>(R.id.passwordEditText).showKeyboard()
            else {
                // This is the password onActivityResult put in the field, submitted without a
                // click.
                val senha = requireView().findViewById<EditText>(R.id.passwordEditText).text.toString().trim()
                viewModel.validatePassword(context, senha)
            }
        }

        viewModel.step2.observe(viewLifecycleOwner) {
            // A false value is ignored, so only a successful step 2 leaves the screen.
            if (!it) return@observe
            requireView().findViewById<EditText>(R.id.passwordEditText).hideKeyboard()
            // The flags are added, and finishing the activity removes the login screen from the
            // back stack.
            startActivity(Intent(context, DownloadImagesActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME)
            })
            activity?.finish()
        }
    }

    /**
     * Chain of steps: the logo image becomes visible and logoTextView types out loginText; the
     * lambda given to setTypeWriterText then shows the CPF field after 100 ms and the button 100
     * ms later, scales and fades the chat image to full size over 300 ms, and shows the help
     * balloon 100 ms after that animation ends.
     */
    private val openAnimation = Runnable {
        requireView().findViewById<AppCompatImageView>(R.id.logoTextImageView)?.visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.logoTextView)?.let {
            it.setTypeWriterText(getString(R.string.loginText)) {
                // Each later step is posted on the view it changes, not on animationHandler.
                requireView().findViewById<EditText>(R.id.cpfEditText)?.postDelayed({
                    requireView().findViewById<EditText>(R.id.cpfEditText)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.loginButton)
                        ?.postDelayed({
                            requireView().findViewById<MaterialButton>(R.id.loginButton)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<AppCompatImageView>(R.id.chatRonImageView)
                                ?.animate()
                                ?.scaleX(1f)
                                ?.scaleY(1f)
                                ?.alpha(1f)
                                ?.setDuration(300L)
                                ?.withEndAction {
                                    requireView().findViewById<TextView>(R.id.canHelpTextView)
                                        ?.postDelayed({
                                            requireView().findViewById<TextView>(R.id.canHelpTextView)?.visibility =
                                                View.VISIBLE
                                        }, 100L)
                                }
                                ?.start()
                        }, 100L)
                }, 100L)
            }
        }
    }
}
