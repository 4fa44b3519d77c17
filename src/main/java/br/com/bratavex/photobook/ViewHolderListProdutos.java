/*
 * Binds one product row in a RecyclerView list: the capitalised name, a photo carousel, a
 * description panel that slides in and out, a price line, a quantity line and a share button. bind
 * wires every view, and the carousel builds each page on demand through loadImage. Tapping a page
 * calls exibeFotos, which opens the full-screen viewer at that photo, and the share button calls
 * enviaFotos, which sends the "rmc_" copies of the photos through the system chooser. The three
 * strings passed to the constructor are String.format templates that bind fills with the price or
 * the quantity.
 */
package br.com.bratavex.photobook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bratavex.db.ControllerDB;
import br.com.bratavex.db.ProdutosDB;
import br.com.bratavex.utils.FodraUtils;
import br.com.bratavex.utils.InterfaceWebService;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.synnapps.carouselview.CarouselView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

class ViewHolderListProdutos extends RecyclerView.ViewHolder {
	/**
	 * Quantity template; bind fills it with produto.QUANTIDADE using Locale.US, while the discount
	 * and no-discount templates below receive the formatted currency text.
	 */
	private final String stringQtde;
	private final String stringDesconto;
	private final String stringSemDesconto;

	ViewHolderListProdutos(@NonNull View itemView, String stringQtde, String stringDesconto, String stringSemDesconto) {
		super(itemView);
		this.stringQtde = stringQtde;
		this.stringDesconto = stringDesconto;
		this.stringSemDesconto = stringSemDesconto;
	}

	/**
	 * Builds the carousel page at one index: a decoded, cropped photo, or the "indisponivel"
	 * drawable when there is no photo or decoding fails. With an empty FOTOS array bind still asks
	 * for one page, so position 0 shows the placeholder.
	 */
	private View loadImage(int position, ProdutosDB produto, Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.image_dialog_custom, null);
		// Looked up on the row's itemView rather than the inflated page, so the viewer receives
		// the name shown in the row.
		TextView desc = itemView.findViewById(R.id.descricaoProduto);
		ImageView imgFundo = v.findViewById(R.id.imgFundoCarousel);
		imgFundo.setOnClickListener(v1 -> {
			// Pages that only show the placeholder ignore taps, because the viewer would get empty
			// arrays.
			if (produto.FOTOS.length > 0) {
				exibeFotos(produto.FOTOS, position, itemView.getContext(), desc.getText().toString(), produto.DESCRICAO);
			}
		});
		if (produto.FOTOS.length == 0) {
			imgFundo.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.indisponivel));
		} else {
			try {
				// Reads the plain file, not the "rmc_" copy that the viewer and share use;
				// decodeFile yields null when the file is missing or unreadable.
				Bitmap bmp = BitmapFactory.decodeFile(AppSettings.EXTERNAL_IMAGE_PATH + "/" + ControllerDB.geraNomeInternoFoto(produto.FOTOS[position]));
				if (bmp != null) {
					// Crops a 640x600 region starting 150 px from the top, so the source must be
					// at least 640 wide and 750 tall (150 + 600); a smaller bitmap makes
					// createBitmap throw, and the catch below shows the placeholder.
					bmp = Bitmap.createBitmap(bmp, 0, 150, 640, 600);
					if (bmp != null) {
						imgFundo.setImageBitmap(bmp);
					} else {
						imgFundo.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.indisponivel));
					}
				} else {
					imgFundo.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.indisponivel));
				}
			} catch (Exception e) {
				imgFundo.setImageDrawable(ContextCompat.getDrawable(v.getContext(), R.drawable.indisponivel));
			}
		}
		imgFundo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return v;
	}

	/**
	 * Called again each time the holder is reused for another product, so every listener and text
	 * is set afresh here and nothing from the previous row survives.
	 */
	void bind(ProdutosDB produto) {
		ImageView hideDesc = itemView.findViewById(R.id.iv_hide_desc);
		ConstraintLayout llDesc = itemView.findViewById(R.id.ll_desc);
		final TextView desc = itemView.findViewById(R.id.descricaoProduto);
		CarouselView carouselView = itemView.findViewById(R.id.carouselItem);
		ImageView showHideDesc = itemView.findViewById(R.id.iv_show_hide_desc);
		TextView detalhes = itemView.findViewById(R.id.detalhes_produto);
		TextView preco = itemView.findViewById(R.id.preco_item_com_sem_desc);
		TextView qtde = itemView.findViewById(R.id.item_produtofoto_quantidade);
		Button compartilhar = itemView.findViewById(R.id.item_produtofoto_compartilhar);

		desc.setText(FodraUtils.PrimeirasMaiusculas(produto.NOMEPRODUTO));

		// A long press on the description copies its current text to the clipboard and consumes
		// the event by returning true.
		detalhes.setOnLongClickListener(v -> {
			ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("product_description", detalhes.getText());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(v.getContext(), R.string.description_copied, Toast.LENGTH_LONG).show();
			return true;
		});
		// Zero photos still gives one page so that loadImage can show the placeholder.
		carouselView.setPageCount(produto.FOTOS.length == 0 ? 1 : produto.FOTOS.length);
		carouselView.setViewListener(position -> loadImage(position, produto, itemView.getContext()));

		// The tag written by hideDesc and showDesc records the panel state; "hide" means the panel
		// is closed, so a click opens it, and any other tag closes it.
		showHideDesc.setOnClickListener(view -> {
			if ("hide".equals(view.getTag())) {
				showDesc(showHideDesc, llDesc);
			} else {
				hideDesc(showHideDesc, llDesc, true);
			}
		});

		hideDesc.setOnClickListener(v -> {
			hideDesc(showHideDesc, llDesc, true);
		});
		// Each bind starts with the panel closed and not animated, so a recycled holder never
		// shows the previous product's open panel.
		hideDesc(showHideDesc, llDesc, false);

		detalhes.setText(produto.DESCRICAO);
		// A null or blank description hides the toggle; INVISIBLE keeps its space in the layout,
		// and the text is still set on the line above.
		if (produto.DESCRICAO == null || produto.DESCRICAO.trim().isEmpty()) {
			showHideDesc.setVisibility(View.INVISIBLE);
		} else {
			showHideDesc.setVisibility(View.VISIBLE);
		}

		// The DESCONTO flag picks which template wraps the same formatted price.
		if (produto.DESCONTO) {
			preco.setText(String.format(Locale.US, stringDesconto, FodraUtils.FormatarMoedaComSimbolo(produto.PRECO)));
		} else {
			preco.setText(String.format(Locale.US, stringSemDesconto, FodraUtils.FormatarMoedaComSimbolo(produto.PRECO)));
		}
		qtde.setText(String.format(Locale.US, stringQtde, produto.QUANTIDADE));

		compartilhar.setOnClickListener(view -> enviaFotos(produto, itemView.getContext()));
	}


	/**
	 * Duration in milliseconds shared by the slide-out and slide-in animations.
	 */
	private static final long DEFAULT_DURATION = 400;

	/**
	 * The tag and icon change at once; when animated, the panel becomes INVISIBLE only when
	 * SlideOutDown ends, so the slide stays visible until then.
	 */
	private void hideDesc(ImageView v, ConstraintLayout ll, boolean isAnimate) {
		v.setTag("hide");
		v.setImageResource(R.drawable.ic_desc_deactive);
		if (isAnimate) {
			YoYo.with(Techniques.SlideOutDown).duration(DEFAULT_DURATION).withListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					ll.setVisibility(View.INVISIBLE);
					super.onAnimationEnd(animation);
				}
			}).playOn(ll);
		} else {
			ll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always animated; the panel is made VISIBLE as SlideInUp starts, so the slide is seen from
	 * its first frame.
	 */
	private void showDesc(ImageView v, ConstraintLayout ll) {
		v.setTag("show");
		v.setImageResource(R.drawable.ic_desc_active);
		YoYo.with(Techniques.SlideInUp).duration(DEFAULT_DURATION).withListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				ll.setVisibility(View.VISIBLE);
			}
		}).playOn(ll);
	}

	/**
	 * All arrays sent to the viewer share indexes with produtofotos, and EXTRA_INDEX selects the photo
	 * shown first.
	 */
	private void exibeFotos(String[] produtofotos, int position, Context context, String desc, String detalhes) {
		// For photo i, names[i] is the "rmc_" path and arquivosFotos[i] is the plain path used by
		// loadImage; for example, the page at position 2 maps to index 2 in every array.
		String[] names = new String[produtofotos.length];
		String[] arquivosFotos = new String[produtofotos.length];
		for (int i = 0; i < produtofotos.length; i++) { // Percorre o array de fotos do produto
			names[i] = String.format("%s/rmc_%s", AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(produtofotos[i])); // Concatena o nome do arquivo com o path externo
			arquivosFotos[i] = String.format("%s/%s", AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(produtofotos[i]));
		}
		Intent intent = new Intent(context, DisplayPictureActivity.class); // Cria a intent com a activity e a foto
		intent.putExtra(DisplayPictureActivity.EXTRA_INDEX, position);
		intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_PATH_WITHOUT_TAG, arquivosFotos);
		intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_PATH_WITH_TAG, names);
		intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_NAME, produtofotos);
		intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_DESC, desc);
		intent.putExtra(DisplayPictureActivity.EXTRA_PHOTO_FULL_DESC, detalhes);
		context.startActivity(intent); // exibe a foto
	}

	/**
	 * Envia as fotos através do compartilhamento do Android
	 */
	private void enviaFotos(ProdutosDB produto, Context context) {
		// Without photos the user gets a message and no share intent is built.
		if (produto.FOTOS.length == 0) {
			FodraUtils.mensagem(context, context.getString(R.string.produtosnota_produto_nao_fotografado));
			return;
		}
		ArrayList<Uri> filelist = new ArrayList<>();
		for (int f = 0; f < produto.FOTOS.length; f++) {
			// Shares the "rmc_" copies, which are the same paths the viewer receives as
			// EXTRA_PHOTO_PATH_WITH_TAG.
			File file = new File(String.format("%s/rmc_%s", AppSettings.EXTERNAL_IMAGE_PATH, ControllerDB.geraNomeInternoFoto(produto.FOTOS[f])));
			// FileProvider.getUriForFile throws IllegalArgumentException when the provider with
			// this authority is not set up to cover the file's directory.
			Uri uri = FileProvider.getUriForFile(context, "br.com.bratavex.photobook.provider", file);
			filelist.add(uri);
		}
		// Reported before the chooser opens, so the report happens even if the user then cancels
		// the chooser.
		InterfaceWebService.InformaCompartilhamento(produto.FOTOS);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share_subject));
		// The description goes along as text only when that setting is on.
		if (ControllerDB.isShareDescription()) {
			intent.putExtra(Intent.EXTRA_TEXT, produto.DESCRICAO);
		}
		// Lets the receiving app read the content URIs without holding storage permission itself.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filelist);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.produtosnota_compartilhar_fotos)));
	}
}
