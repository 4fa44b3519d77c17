/*
 * Shows the help screen by inflating its layout through view binding and installing the toolbar as
 * the action bar with an Up arrow. Tapping Up finishes the activity; any other menu item goes to
 * the superclass.
 */
package br.com.bratavex.photobook;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bratavex.photobook.databinding.ActivityAjudaBinding;

/**
 * Tela de ajuda: textos fixos (ajuda_texto_1 a ajuda_texto_15) sobre o uso das telas do app.
 */
public class Ajuda extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ActivityAjudaBinding binding = ActivityAjudaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // With the default title off, the toolbar's own text view, set below, is the only title
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        binding.toolbarTitle.setText(R.string.telas_titulo_ajuda);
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
}
