/*
 * Full-screen carousel of product photos with a share button. The caller passes parallel arrays of
 * photo paths with and without the tag and of photo names, plus a starting index. The stored
 * PERMITE_VINCULAR choice decides, through getList, which path array is shown and shared. Sharing
 * reports the photo name to the web service, then hands the file to the system chooser through a
 * FileProvider URI, adding the full description when that option is on.
 */
package br.com.bratavex.photobook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.utils.InterfaceWebService;

import com.github.chrisbanes.photoview.PhotoView;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.io.File;

public class DisplayPictureActivity extends AppCompatActivity
{
    public static final String EXTRA_PHOTO_PATH_WITH_TAG = "photoPathWithTag";
    public static final String EXTRA_PHOTO_PATH_WITHOUT_TAG = "photoPathWithoutTag";
    public static final String EXTRA_PHOTO_NAME = "photoName";
    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_PHOTO_DESC = "description";
    public static final String EXTRA_PHOTO_FULL_DESC = "fullDescription";

    private CarouselView carouselShare;

    private Button btnShare;
    /**
     * Read as parallel arrays: the same position picks a path in either path array and its name in
     * photoName.
     */
    private String[] photoPathWithTag, photoPathWithoutTag, photoName;
    private int index;
    private String fullDescription;
    /**
     * The initial true is replaced in onCreate by the value read from ControllerDB.
     */
    private boolean displayTag = true;

    /**
     * Both touch overrides catch IllegalArgumentException raised while a touch is handled. They
     * print it and report the event as not handled, so it does not propagate out of the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            return super.onTouchEvent(event);
        }
        catch (IllegalArgumentException exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        try
        {
            return super.dispatchTouchEvent(event);
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
            return false;
        }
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_picture);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        photoName = getIntent().getStringArrayExtra(EXTRA_PHOTO_NAME);
        photoPathWithTag = getIntent().getStringArrayExtra(EXTRA_PHOTO_PATH_WITH_TAG);
        photoPathWithoutTag = getIntent().getStringArrayExtra(EXTRA_PHOTO_PATH_WITHOUT_TAG);
        index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        fullDescription = getIntent().getStringExtra(EXTRA_PHOTO_FULL_DESC);

        // Same setting that the swVincular switch in Configuracoes writes, so the photos shown
        // follow that choice.
        displayTag = ControllerDB.PERMITE_VINCULAR();

        carouselShare = findViewById(R.id.carouselShare);
        btnShare = findViewById(R.id.btnShare);

        btnShare.setOnClickListener(view -> compartilhaFotoDoIndice(carouselShare.getCurrentItem()));

        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra(EXTRA_PHOTO_DESC));

        findViewById(R.id.mais).setOnClickListener(view -> startActivity(new Intent(getBaseContext(), Sacola.class)));

        // Called per page. An empty list gives the placeholder image, and a file that cannot be
        // decoded also falls back to the placeholder.
        ViewListener viewListener = position -> {
            View customView = getLayoutInflater().inflate(R.layout.carosel, null);

            final PhotoView img = customView.findViewById(R.id.img);

            if (getList().length == 0) img.setImageDrawable(getResources().getDrawable(R.drawable.indisponivel));
            else
            {
                Bitmap bitmap = BitmapFactory.decodeFile(getList() [position]);

                if (bitmap != null) img.setImageBitmap(bitmap);
                else img.setImageDrawable(getResources().getDrawable(R.drawable.indisponivel));
            }

            return customView;
        };

        // An empty list still gets one page so the placeholder can be shown; with three paths the
        // carousel has three pages.
        carouselShare.setPageCount(getList().length != 0 ? getList().length : 1);
        carouselShare.setViewListener(viewListener);
        // Opens on the page given by the intent, defaulting to 0.
        carouselShare.setCurrentItem(index);
    }

    private String[] getList()
    {
        if (displayTag) return photoPathWithTag;

        return photoPathWithoutTag;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * index is the carousel's current page, so it points into both getList() and photoName.
     */
    protected void compartilhaFotoDoIndice(int index)
    {
        // The placeholder page has no photo to share
        if (getList().length == 0) return;

        InterfaceWebService.InformaCompartilhamento(new String[]{photoName[index]});

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Fotos Produtos");
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");

        if (ControllerDB.isShareDescription()) {
            intent.putExtra(Intent.EXTRA_TEXT, fullDescription);
        }

        // The authority string has to match the FileProvider declared for the app, or
        // getUriForFile fails.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "br.com.bratavex.photobook.provider", new File(getList()[index])));

        startActivity(Intent.createChooser(intent, "Compartilhar fotos"));
    }
}
