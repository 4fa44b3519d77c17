package br.com.bratavex.photobook;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import br.com.bratavex.photobook.databinding.ActivityMensagemCustomizadaBinding;
import br.com.bratavex.utils.ResultadoExibirDialogo;

/**
 * Mensagem com título, texto e um único botão (layout activity_mensagem_customizada), exibida
 * como diálogo sobre a tela que a chama. O botão fecha a mensagem e depois aciona o callback
 * (NeutralButton), quando houver um.
 */
public class MensagemCustomizada
{
    public static void exibir(Context context, String titulo, String mensagem, String textoBotao, ResultadoExibirDialogo callback)
    {
        ActivityMensagemCustomizadaBinding binding = ActivityMensagemCustomizadaBinding.inflate(LayoutInflater.from(context));

        binding.mensagemCustomizadaTitulo.setText(titulo);
        binding.mensagemCustomizadaMensagem.setText(mensagem);
        binding.mensagemCustomizadaBotao.setText(textoBotao);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(binding.getRoot())
                .setCancelable(false)
                .create();

        binding.mensagemCustomizadaBotao.setOnClickListener(view -> {
            dialog.dismiss();

            if (callback != null) callback.NeutralButton(context);
        });

        dialog.show();
    }
}
