/*
 * Dialog fragment that shows a banner image loaded from a URL and opens a link when the image is
 * tapped. newInstance packs both strings into the fragment arguments, and onViewCreated reads them
 * back after the layout is inflated, so the dialog has to be created through newInstance to get
 * its data.
 */
package br.com.bratavex.photobook;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.bratavex.utils.FodraUtils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class CustomDialog extends DialogFragment
{
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_LINK = "link";

    public static CustomDialog newInstance(String url, String link)
    {
        final CustomDialog fragment = new CustomDialog();
        final Bundle args = new Bundle();

        args.putString(EXTRA_URL, url);
        args.putString(EXTRA_LINK, link);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the data travels in the arguments.
     */
    public CustomDialog() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own shape visible around the
        // banner.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        return inflater.inflate(R.layout.activity_custom_dialog, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);

        final ImageView img = view.findViewById(R.id.image);
        ImageButton ibClose = view.findViewById(R.id.ib_close);

        // "Enter Name" is used only when an argument is missing.
        String urlBanner = getArguments().getString(EXTRA_URL, "Enter Name");
        final String link = getArguments().getString(EXTRA_LINK, "Enter Name");

        Picasso.get().load(urlBanner).into(img, new Callback() {

            @Override
            public void onSuccess() {
                // Forces a redraw and a new layout pass once the image arrives, so the view can
                // take the loaded image's size.
                img.invalidate();
                img.requestLayout();
            }

            // On a load failure the image view is left as it is and the dialog stays open.
            @Override
            public void onError(Exception ex) {

            }
        });

        img.setOnClickListener(v -> FodraUtils.ativarNavegador(getActivity(), link));

        ibClose.setOnClickListener(v -> dismiss());

    }

}
