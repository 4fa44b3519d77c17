/*
 * Password reset screen opened for a given CPF and birth date. The user types the birth date and a
 * new password, and the screen checks them locally before asking the web service to change the
 * password. open starts it for result with request code ACTIVITY_SENHA. On success the result code
 * is SENHA_ALTERADA_COM_SUCESSO with the new password under EXTRA_PASSWORD, so callers test for
 * that code rather than RESULT_OK. tratarEntrar runs its checks in a fixed order and stops at the
 * first failure, showing a message through MensagemCustomizada.
 */
package br.com.bratavex.photobook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.bratavex.utils.FodraUtils;
import br.com.bratavex.utils.InterfaceWebService;
import br.com.bratavex.utils.ResultadoInterfaceWebService;

import org.json.JSONObject;

public class EsqueciSenha extends AppCompatActivity {

    // Activity Request Codes
    public static final int ACTIVITY_SENHA = 1010;

    /**
     * Used as the result code itself, with value 10, which is distinct from RESULT_OK.
     */
    public static final int SENHA_ALTERADA_COM_SUCESSO = 10;

    // Intent Extras
    public static final String EXTRA_PASSWORD = "SENHA";


    // Controles de Interface
    private TextView eCPF;
    /**
     * eIDSite holds the birth date typed by the user: it gets date formatting and is compared with
     * _birthDate.
     */
    private EditText eIDSite, eNovaSenha;
    private Button btnEntrar;
    /**
     * Static, so the values set in open are shared across instances; onCreate then reloads them
     * from its own intent.
     */
    private static String _cpf, _birthDate;

    public static void open(Fragment fragment, String cpf, String birthDate) {
        Intent intent = new Intent(fragment.getContext(), EsqueciSenha.class);
        // Keeps only digits, so "123.456-7" becomes "1234567".
        _cpf = cpf.replaceAll("[^0-9]+", "");
        _birthDate = birthDate;
        // Kept in the intent too, for a screen restored after its process ended
        intent.putExtra("CPF", _cpf).putExtra("NASCIMENTO", _birthDate);




        fragment.startActivityForResult(intent, ACTIVITY_SENHA);

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esqueci_senha);
        // Replaces whatever open last stored in the static fields with this intent's own values.
        _cpf = getIntent().getStringExtra("CPF");
        _birthDate = getIntent().getStringExtra("NASCIMENTO");

        Toolbar toolbar = findViewById(R.id.toolbar);

        // Inicializar Action Bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        eCPF = findViewById(R.id.esqueci_senha_cpf);
        eIDSite = findViewById(R.id.esqueci_senha_idsite);
        eNovaSenha = findViewById(R.id.esqueci_senha_nova_senha);

        btnEntrar = findViewById(R.id.esqueci_senha_pronto);
        ImageView viewShowHide = findViewById(R.id.password_toggle_image_view);

        viewShowHide.setOnClickListener(view -> {
            // Switches between hidden and visible password input by comparing the exact input
            // type. Any other type on the field falls to the else branch and becomes hidden.
            if (eNovaSenha.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                // Mostrar senha
                eNovaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                viewShowHide.setImageResource(R.drawable.ic_eye_password_visible);
            } else {
                // Ocultar senha
                eNovaSenha.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                viewShowHide.setImageResource(R.drawable.ic_eye_password_hide);
            }
        });

        inicializarInterface();

        inicializarTratadores();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Test if this is the Back Button
        if (item.getItemId() == android.R.id.home)
        {
            // Finalizar actividade e voltar para a anterior
            finish();

            // Informar que tratamos o evento
            return true;
        }

        // Informar que não tratamos o evento
        return super.onOptionsItemSelected(item);
    }


    /**
     * Repeats the up-button setting when an action bar exists. The CPF is shown but cannot be
     * edited.
     */
    protected void inicializarInterface() {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        eCPF.setText(_cpf);
        eCPF.setEnabled(false);
        eCPF.setVisibility(View.VISIBLE);
    }


    protected void inicializarTratadores() {
        // One watcher is shared by both fields, so an edit to either re-evaluates both. The button
        // is shown only when both fields are non-blank after trimming.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable text) {
                String idSite = eIDSite.getText().toString().trim();
                String senha = eNovaSenha.getText().toString().trim();

                // Validar se os campos idSite e senha estao em branco
                if (idSite.isEmpty() || senha.isEmpty()) {
                    btnEntrar.setVisibility(View.GONE);
                } else {
                    btnEntrar.setVisibility(View.VISIBLE);
                }
            }
        };

        eIDSite.addTextChangedListener(watcher);

        // Date formatting is added to the birth date field after the visibility watcher.
        FodraUtils.AdicionaFormatacaoData(eIDSite);

        eNovaSenha.addTextChangedListener(watcher);

        // Posting runs tratarEntrar on the main thread after the current click handling has
        // returned.
        btnEntrar.setOnClickListener(view ->
                (new Handler(getMainLooper())).post(this::tratarEntrar));
    }


    /**
     * The empty-field checks repeat the button visibility rule. The birth date must then equal
     * _birthDate exactly as text, and the trimmed password must have at least 4 characters, so
     * "abc" is rejected and "abcd" is sent.
     */
    protected void tratarEntrar() {
        if (eIDSite.getText().toString().trim().isEmpty()){
            MensagemCustomizada.exibir(this, getString(R.string.global_importante),
                    getString(R.string.esqueci_senha_falta_informar_idsite), getString(R.string.global_ok), null);
            return;
        }

        if (eNovaSenha.getText().toString().trim().isEmpty()) {
            MensagemCustomizada.exibir(this, getString(R.string.global_importante),
                    getString(R.string.esqueci_senha_falta_informar_senha), getString(R.string.global_ok), null);
            return;
        }

        String idSite = eIDSite.getText().toString().trim();

        if (!idSite.equals(_birthDate)){
            MensagemCustomizada.exibir(this, "Data de nascimento incorreta",
                    "A data de nascimento n\u00e3o bate com o cadastro. Por favor verifique.", "Entendi", null);
            return;
        }

        String novaSenha = eNovaSenha.getText().toString().trim();

        if (novaSenha.length() < 4){
            MensagemCustomizada.exibir(this, "Senha muito curta!",
                    "A senha deve ter 4 letras/n\u00fameros ou mais! Tente novamente.", "Entendi", null
            );

            return;
        }

        enviarSenha(novaSenha);
    }



    private void enviarSenha(String senha) {
        // Nothing is sent when ExibirAguarde returns null.
        final ProgressDialog aguarde = FodraUtils.ExibirAguarde(this, getString(R.string.global_aguarde), getString(R.string.esqueci_senha_enviando));

        if (aguarde == null) return;

        // The CPF comes from the shown field, which holds the digits-only value from the intent.
        InterfaceWebService.AlterarSenha(eCPF.getText().toString().trim(), senha, new ResultadoInterfaceWebService () {
            @Override
            public void sucesso(JSONObject result) {
                // Both callbacks hop to the UI thread before touching the dialog or the activity,
                // whichever thread delivers them.
                runOnUiThread(() -> {
                    aguarde.dismiss();

                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_PASSWORD, senha);
                    // setResult comes before finish so the caller receives the code and the new
                    // password.
                    setResult(SENHA_ALTERADA_COM_SUCESSO, intent);
                    finish();
                });
            }

            @Override
            public void falha(JSONObject result, Long idOperacao, String motivoFalha) {
                runOnUiThread(() -> {
                    aguarde.dismiss();

                    avisarFalha(motivoFalha);
                });
            }
        });
    }



    private void avisarFalha(String msgErro) {
        // Failure text containing one of these three network exception names is replaced by the
        // generic no-internet message. Any other reason is shown as received.
        boolean internetProblem = msgErro.contains("UnknownHostException") ||
                              msgErro.contains("ConnectException") ||
                              msgErro.contains("SocketTimeoutException");

        if (internetProblem)
            msgErro = getString(R.string.global_aviso_sem_internet_longa);

        MensagemCustomizada.exibir(this, getString(R.string.global_aviso), msgErro, "Entendi", null);
    }
}
