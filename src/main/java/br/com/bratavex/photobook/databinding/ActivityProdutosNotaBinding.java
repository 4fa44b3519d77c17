/*
 * Binds the views of the activity_produtos_nota layout to typed fields, so callers reach them
 * without their own findViewById calls. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or passes an already inflated root straight to bind.
 * bind looks up twenty-five child views by id in a fixed order and builds the object only when
 * every one was found; otherwise it throws a NullPointerException naming the first missing id.
 * Every field is final and is set once by the private constructor.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

/**
 * One instance wraps one inflated tree. The public fields are references into that tree, so
 * changing a view through a field changes that tree itself.
 */
public final class ActivityProdutosNotaBinding implements ViewBinding {
  /**
   * This is the root of the tree, exposed through getRoot. bind fills it by casting the view it is
   * given to LinearLayout, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView botaoAjustesImage;

  @NonNull
  public final TextView botaoAjustesTitle;

  @NonNull
  public final ImageView botaoFavoritaImage;

  @NonNull
  public final TextView botaoFavoritaTitle;

  @NonNull
  public final ConstraintLayout botaoFavoritaZap;

  @NonNull
  public final ConstraintLayout botaoNota;

  @NonNull
  public final ImageView botaoNotaImage;

  @NonNull
  public final TextView botaoNotaTitle;

  @NonNull
  public final ConstraintLayout botaoSacola;

  @NonNull
  public final ImageView botaoSacolaBadge;

  @NonNull
  public final TextView botaoSacolaCounter;

  @NonNull
  public final ImageView botaoSacolaImage;

  @NonNull
  public final TextView botaoSacolaTitle;

  @NonNull
  public final ConstraintLayout botaoVendas;

  @NonNull
  public final ImageView botaoVendasImage;

  @NonNull
  public final TextView botaoVendasTitle;

  @NonNull
  public final ConstraintLayout botaoaAjustes;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout menuPrincipal;

  @NonNull
  public final TextView produtosnotaAvisoSemConexao;

  @NonNull
  public final RecyclerView produtosnotaProdutos;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The constructor is private, so instances come only from bind, which passes only views it has
   * already checked for null.
   */
  private ActivityProdutosNotaBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView botaoAjustesImage, @NonNull TextView botaoAjustesTitle,
      @NonNull ImageView botaoFavoritaImage, @NonNull TextView botaoFavoritaTitle,
      @NonNull ConstraintLayout botaoFavoritaZap, @NonNull ConstraintLayout botaoNota,
      @NonNull ImageView botaoNotaImage, @NonNull TextView botaoNotaTitle,
      @NonNull ConstraintLayout botaoSacola, @NonNull ImageView botaoSacolaBadge,
      @NonNull TextView botaoSacolaCounter, @NonNull ImageView botaoSacolaImage,
      @NonNull TextView botaoSacolaTitle, @NonNull ConstraintLayout botaoVendas,
      @NonNull ImageView botaoVendasImage, @NonNull TextView botaoVendasTitle,
      @NonNull ConstraintLayout botaoaAjustes, @NonNull EditText edtSearch, @NonNull ImageView ivLogo,
      @NonNull ImageView ivSearch, @NonNull LinearLayout menuPrincipal,
      @NonNull TextView produtosnotaAvisoSemConexao, @NonNull RecyclerView produtosnotaProdutos,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.botaoAjustesImage = botaoAjustesImage;
    this.botaoAjustesTitle = botaoAjustesTitle;
    this.botaoFavoritaImage = botaoFavoritaImage;
    this.botaoFavoritaTitle = botaoFavoritaTitle;
    this.botaoFavoritaZap = botaoFavoritaZap;
    this.botaoNota = botaoNota;
    this.botaoNotaImage = botaoNotaImage;
    this.botaoNotaTitle = botaoNotaTitle;
    this.botaoSacola = botaoSacola;
    this.botaoSacolaBadge = botaoSacolaBadge;
    this.botaoSacolaCounter = botaoSacolaCounter;
    this.botaoSacolaImage = botaoSacolaImage;
    this.botaoSacolaTitle = botaoSacolaTitle;
    this.botaoVendas = botaoVendas;
    this.botaoVendasImage = botaoVendasImage;
    this.botaoVendasTitle = botaoVendasTitle;
    this.botaoaAjustes = botaoaAjustes;
    this.edtSearch = edtSearch;
    this.ivLogo = ivLogo;
    this.ivSearch = ivSearch;
    this.menuPrincipal = menuPrincipal;
    this.produtosnotaAvisoSemConexao = produtosnotaAvisoSemConexao;
    this.produtosnotaProdutos = produtosnotaProdutos;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Required by ViewBinding. It returns the same root object on every call, typed as LinearLayout
   * so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProdutosNotaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached anywhere and gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because addView is called
   * on it directly.
   */
  @NonNull
  public static ActivityProdutosNotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. The parent then only supplies layout params for
    // the root, and the returned view is the layout root itself, which is what bind needs. With
    // true, the inflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_produtos_nota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The addView call above comes before bind, so if a required id is missing, the exception is
    // thrown after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Each id is looked up with findViewById on rootView, which searches the root and all its
   * descendants, so a matching view anywhere in the tree counts as found. Binding the same root
   * twice gives two objects that point at the same views.
   */
  @NonNull
  public static ActivityProdutosNotaBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The success path returns from inside this block, so control falls out of it only through a
    // break. id is assigned before each lookup so that at that point it names the view that
    // failed.
    missingId: {
      // Lookups follow field order. When several views are missing, only the earliest in this
      // order is reported; if both botaoAjustesImage and ivLogo are absent, the message names
      // botaoAjustesImage.
      id = R.id.botaoAjustesImage;
      ImageView botaoAjustesImage = rootView.findViewById(id);
      if (botaoAjustesImage == null) {
        break missingId;
      }

      id = R.id.botaoAjustesTitle;
      TextView botaoAjustesTitle = rootView.findViewById(id);
      if (botaoAjustesTitle == null) {
        break missingId;
      }

      id = R.id.botaoFavoritaImage;
      ImageView botaoFavoritaImage = rootView.findViewById(id);
      if (botaoFavoritaImage == null) {
        break missingId;
      }

      id = R.id.botaoFavoritaTitle;
      TextView botaoFavoritaTitle = rootView.findViewById(id);
      if (botaoFavoritaTitle == null) {
        break missingId;
      }

      id = R.id.botaoFavoritaZap;
      ConstraintLayout botaoFavoritaZap = rootView.findViewById(id);
      if (botaoFavoritaZap == null) {
        break missingId;
      }

      id = R.id.botaoNota;
      ConstraintLayout botaoNota = rootView.findViewById(id);
      if (botaoNota == null) {
        break missingId;
      }

      id = R.id.botaoNotaImage;
      ImageView botaoNotaImage = rootView.findViewById(id);
      if (botaoNotaImage == null) {
        break missingId;
      }

      id = R.id.botaoNotaTitle;
      TextView botaoNotaTitle = rootView.findViewById(id);
      if (botaoNotaTitle == null) {
        break missingId;
      }

      id = R.id.botaoSacola;
      ConstraintLayout botaoSacola = rootView.findViewById(id);
      if (botaoSacola == null) {
        break missingId;
      }

      id = R.id.botaoSacolaBadge;
      ImageView botaoSacolaBadge = rootView.findViewById(id);
      if (botaoSacolaBadge == null) {
        break missingId;
      }

      id = R.id.botaoSacolaCounter;
      TextView botaoSacolaCounter = rootView.findViewById(id);
      if (botaoSacolaCounter == null) {
        break missingId;
      }

      id = R.id.botaoSacolaImage;
      ImageView botaoSacolaImage = rootView.findViewById(id);
      if (botaoSacolaImage == null) {
        break missingId;
      }

      id = R.id.botaoSacolaTitle;
      TextView botaoSacolaTitle = rootView.findViewById(id);
      if (botaoSacolaTitle == null) {
        break missingId;
      }

      id = R.id.botaoVendas;
      ConstraintLayout botaoVendas = rootView.findViewById(id);
      if (botaoVendas == null) {
        break missingId;
      }

      id = R.id.botaoVendasImage;
      ImageView botaoVendasImage = rootView.findViewById(id);
      if (botaoVendasImage == null) {
        break missingId;
      }

      id = R.id.botaoVendasTitle;
      TextView botaoVendasTitle = rootView.findViewById(id);
      if (botaoVendasTitle == null) {
        break missingId;
      }

      id = R.id.botaoaAjustes;
      ConstraintLayout botaoaAjustes = rootView.findViewById(id);
      if (botaoaAjustes == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      EditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = rootView.findViewById(id);
      if (ivSearch == null) {
        break missingId;
      }

      // This lookup uses the snake_case id menu_principal for the camelCase field menuPrincipal,
      // as do the three lookups after it for produtosnotaAvisoSemConexao, produtosnotaProdutos and
      // toolbarTitle.
      id = R.id.menu_principal;
      LinearLayout menuPrincipal = rootView.findViewById(id);
      if (menuPrincipal == null) {
        break missingId;
      }

      id = R.id.produtosnota_aviso_sem_conexao;
      TextView produtosnotaAvisoSemConexao = rootView.findViewById(id);
      if (produtosnotaAvisoSemConexao == null) {
        break missingId;
      }

      id = R.id.produtosnota_produtos;
      RecyclerView produtosnotaProdutos = rootView.findViewById(id);
      if (produtosnotaProdutos == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A root of another type throws
      // ClassCastException here, after all twenty-five lookups have succeeded.
      return new ActivityProdutosNotaBinding((LinearLayout) rootView, botaoAjustesImage,
          botaoAjustesTitle, botaoFavoritaImage, botaoFavoritaTitle, botaoFavoritaZap, botaoNota,
          botaoNotaImage, botaoNotaTitle, botaoSacola, botaoSacolaBadge, botaoSacolaCounter,
          botaoSacolaImage, botaoSacolaTitle, botaoVendas, botaoVendasImage, botaoVendasTitle,
          botaoaAjustes, edtSearch, ivLogo, ivSearch, menuPrincipal, produtosnotaAvisoSemConexao,
          produtosnotaProdutos, toolbar, toolbarTitle);
    }
    // getResourceName turns the int id into a name of the form package:id/entry, so the message
    // ends in, for example, id/toolbar rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so its @NonNull return holds on every path that
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
