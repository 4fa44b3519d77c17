/*
 * Settings screen where the user enters a name and phone, chooses whether these are stamped on
 * shared photos and whether the description is shared, and sees a live preview. Each name or phone
 * edit and each toggle of swVincular redraws the preview through aplicarMarcaDagua. The two
 * switches write to ControllerDB as soon as they change, while name and phone are written only by
 * the save button. Saving reports through the activity result whether name or phone differ from
 * the values read at startup, then opens DownloadImagesActivity with FORCE_APPLY set.
 */
package br.com.bratavex.photobook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.photobook.download_image.DownloadImagesActivity;
import br.com.bratavex.utils.Watermark;

public class Configuracoes extends AppCompatActivity
{
    public static final String EXTRA_RESULT_CHANGED = "changed";

    private SwitchCompat swVincular, swShareDescription;

    private EditText edtName, edtTelefone;

    /**
     * Captured once when the screen is built and not refreshed after saving, so isDataChanged
     * always compares against the values read at startup.
     */
    private String initialName, initialPhone;

    private ImageView ivExample;

    /**
     * Keeps the platform phone number formatting and also redraws the preview after each phone
     * edit.
     */
    private class CustomPhoneWatcher extends PhoneNumberFormattingTextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count); // mantém formatação
            // Só aplica marca depois que o texto for atualizado
            edtTelefone.post(() -> aplicarMarcaDagua(swVincular.isChecked()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        inicializaInterface();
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

    private void inicializaInterface()
    {
        swVincular = findViewById(R.id.swVincular);
        swShareDescription = findViewById(R.id.swShareDescription);

        edtName = findViewById(R.id.edtName);
        edtTelefone = findViewById(R.id.edtTelefone);

        ivExample = findViewById(R.id.ivExample);
        Button btnSave = findViewById(R.id.btnSave);

        // Index 0 holds the name and index 1 the phone, as the fields are filled below.
        final String[] iniciais = ControllerDB.NOME_TELEFONE();

        initialName = iniciais[0];
        initialPhone = iniciais[1];

        if (ControllerDB.temPermiteVincular()) {
            // Lê do DB a escolha já gravada
            swVincular.setChecked(ControllerDB.PERMITE_VINCULAR());
        } else {
            // Primeira execução: checado por padrão, mas NÃO grava ainda
            swVincular.setChecked(true);
        }

        swShareDescription.setChecked(ControllerDB.isShareDescription());

        // The fields are filled before their text watchers are attached, so loading them triggers
        // no redraw. The single initial preview is drawn at the end of this method.
        edtName.setText(iniciais[0]);
        edtTelefone.setText(iniciais[1]);

        // Attached after the initial setChecked, so loading the stored value writes nothing to the
        // database. A user toggle both redraws the preview and saves at once.
        swVincular.setOnCheckedChangeListener((buttonView, isChecked) -> {
            aplicarMarcaDagua(isChecked);
            ControllerDB.GRAVA_PERMITE_VINCULAR(isChecked);
        });

        swShareDescription.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ControllerDB.setShareDescription(isChecked);
        });


        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edtName.post(() -> aplicarMarcaDagua(swVincular.isChecked()));
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
        });


        edtTelefone.addTextChangedListener(new CustomPhoneWatcher());

        btnSave.setOnClickListener(view -> {
            // Saves first, then compares the trimmed field text with the startup values. For
            // example, changing the phone from "1234" to "12345" sets RESULT_OK with changed=true.
            gravarDados();

            if (isDataChanged())
            {
                final Intent intent = new Intent();

                intent.putExtra(EXTRA_RESULT_CHANGED, true);

                setResult(RESULT_OK, intent);
            }
            else
            {
                setResult(RESULT_CANCELED);
            }

            // Opened whether or not anything changed. This screen stays beneath it, since finish
            // is not called.
            Intent i = new Intent(this, DownloadImagesActivity.class);
            i.putExtra(DownloadImagesActivity.FORCE_APPLY, true);
            startActivity(i);
        });

        aplicarMarcaDagua(swVincular.isChecked());
    }

    /**
     * Rebuilds the preview from the bundled sample photo on each call. It draws a rotated sample
     * reference near the right edge. When aplicar is true, it adds the name, an icon and the phone
     * in the lower-left area. The logo image goes near the top-left corner in every case.
     */
    private void aplicarMarcaDagua(boolean aplicar){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.foto_config);

        Bitmap bWatermark = Watermark.applyTextRotation(bitmap, getString(R.string.sample_ref), new Point(bitmap.getWidth() - 60, (bitmap.getHeight() - 100) / 2), getResources().getColor(android.R.color.black), 255, 20);

        final int alturaBitmap = bWatermark.getHeight();
        // Sizes scale with image height. For a 1000-pixel tall image the font is 40, the margin 70
        // and yMarca 930, so the name sits at (70, 930), the icon at (70, 950) and the phone at
        // (100, 975).
        final int tamanhoFonteApp = alturaBitmap / 25;
        final int margem = 30 + tamanhoFonteApp;
        final int yMarca = alturaBitmap - margem;

        if (aplicar)
        {
            bWatermark = Watermark.applyText(bWatermark, edtName.getText().toString(), new Point(margem, yMarca), getResources().getColor(android.R.color.black), 255, tamanhoFonteApp, false);
            bWatermark = Watermark.applyAssetImage(this, bWatermark, new Point(margem, yMarca + tamanhoFonteApp / 2), "wpp.png");
            bWatermark = Watermark.applyText(bWatermark, edtTelefone.getText().toString(), new Point(margem + 30, yMarca + tamanhoFonteApp + 5), getResources().getColor(android.R.color.black), 255, tamanhoFonteApp, false);
        }

        bWatermark = Watermark.applyAssetImage(this, bWatermark, new Point(margem, margem), "marca_dagua.png");

        ivExample.setImageBitmap(bWatermark);
    }

    protected boolean isDataChanged()
    {
        // Trimmed text is compared, so adding only spaces around a value does not count as a
        // change.
        return (!edtName.getText().toString().trim().equals(initialName) || !edtTelefone.getText().toString().trim().equals(initialPhone));
    }

    protected void gravarDados()
    {
        // Values are saved trimmed, matching the comparison in isDataChanged.
        ControllerDB.GRAVA_NOME_TELEFONE(edtName.getText().toString().trim(), edtTelefone.getText().toString().trim());

        // Saves the switch state again, even if its listener already did. On first use, when the
        // switch was never touched, this is what stores the default checked state.
        ControllerDB.GRAVA_PERMITE_VINCULAR(swVincular.isChecked());
    }
}
