/*
 * Shows the settings menu and wires its buttons: identification and help open their screens, the
 * WhatsApp button opens a chat with the stored number and opening message, and exit goes through
 * confirmaSaida. Exit first asks for confirmation, and only its Yes button clears the stored data
 * and photos and restarts at the login screen.
 */
package br.com.bratavex.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.bratavex.db.ConfiguracoesDB;
import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.room.Database;
import br.com.bratavex.photobook.databinding.ActivitySettingsBinding;
import br.com.bratavex.photobook.databinding.DialogExitBinding;
import br.com.bratavex.photobook.login.LoginActivity;
import br.com.bratavex.utils.FodraUtils;

import java.io.File;

/**
 * Menu de ajustes: identificação, ajuda, atendimento pelo WhatsApp (quando a nota o habilita) e
 * saída, que apaga os dados e as fotos gravados e volta ao login.
 */
public class SettingsActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivitySettingsBinding binding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        binding.toolbarTitle.setText(R.string.telas_titulo_ajustes);

        binding.identifyButton.setOnClickListener(v -> startActivity(new Intent(this, Configuracoes.class)));

        binding.helpButton.setOnClickListener(v -> startActivity(new Intent(this, Ajuda.class)));

        // Visibility is decided once in onCreate; a change to this setting shows only when the
        // screen is created again.
        binding.supportChatButton.setVisibility(ControllerDB.isWhatsappSupportEnabled() ? View.VISIBLE : View.GONE);
        binding.supportChatButton.setOnClickListener(v -> FodraUtils.sendMessageOnWhatsApp(
                ControllerDB.NUMERO_ATENDIMENTO_WHATSAPP_PRODUTOS(),
                ControllerDB.MENSAGEM_INICIAL_WHATSAPP_PRODUTOS(), this));

        binding.exitButton.setOnClickListener(v -> confirmaSaida());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void confirmaSaida()
    {
        DialogExitBinding dialogBinding = DialogExitBinding.inflate(getLayoutInflater());

        dialogBinding.txtTitle.setText(R.string.telas_settings_sair_titulo);
        dialogBinding.txtMessage.setText(R.string.telas_settings_sair_mensagem);
        dialogBinding.btnYes.setText(R.string.telas_settings_sair_sim);
        dialogBinding.btnNo.setText(R.string.telas_settings_sair_nao);

        // The dialog is built before the listeners because both buttons close it through this
        // reference.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogBinding.getRoot()).create();

        dialogBinding.btnNo.setOnClickListener(v -> dialog.dismiss());

        dialogBinding.btnYes.setOnClickListener(v -> {
            dialog.dismiss();

            // Apaga login, nota e ajustes gravados, os valores guardados em memória, as vendas
            // contadas (o Room não aceita a thread principal) e as fotos, cópias rmc_ e banners
            ConfiguracoesDB.EsvaziarTabela();
            ControllerDB.zerarNomeTelefonePermite();
            // The clear is started without waiting for it, so the login screen may open while it
            // is still running.
            new Thread(() -> Database.INSTANCE.get().productDao().clear()).start();
            // listFiles returns null when the folder does not exist or cannot be read, hence the
            // check; only entries directly inside the folder are visited.
            File[] arquivos = new File(AppSettings.EXTERNAL_IMAGE_PATH).listFiles();
            if (arquivos != null)
                for (File arquivo : arquivos)
                    FodraUtils.DeletaArquivo(arquivo.getAbsolutePath());

            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes every screen of the current task, so Back from
            // login does not return to the cleared screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

        dialog.show();
    }
}
