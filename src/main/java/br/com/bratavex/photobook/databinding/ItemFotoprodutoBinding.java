package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;
import com.synnapps.carouselview.CarouselView;

public final class ItemFotoprodutoBinding implements ViewBinding {
  /**
   * The root of the inflated tree is kept private and is exposed through getRoot as a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CarouselView carouselItem;

  @NonNull
  public final TextView descricaoProduto;

  @NonNull
  public final TextView detalhesProduto;

  @NonNull
  public final MaterialButton itemProdutofotoCompartilhar;

  @NonNull
  public final TextView itemProdutofotoQuantidade;

  @NonNull
  public final ImageView ivHideDesc;

  @NonNull
  public final ImageView ivShowHideDesc;

  @NonNull
  public final ConstraintLayout llDesc;

  @NonNull
  public final TextView precoItemComSemDesc;

  @NonNull
  public final TextView txtTapDesc;

  /**
   * Fields are final and assigned once here, so a binding always points at the same views. The
   * constructor is private, so only bind can create an instance.
   */
  private ItemFotoprodutoBinding(@NonNull LinearLayout rootView,
      @NonNull CarouselView carouselItem, @NonNull TextView descricaoProduto,
      @NonNull TextView detalhesProduto, @NonNull MaterialButton itemProdutofotoCompartilhar,
      @NonNull TextView itemProdutofotoQuantidade, @NonNull ImageView ivHideDesc,
      @NonNull ImageView ivShowHideDesc, @NonNull ConstraintLayout llDesc,
      @NonNull TextView precoItemComSemDesc, @NonNull TextView txtTapDesc) {
    this.rootView = rootView;
    this.carouselItem = carouselItem;
    this.descricaoProduto = descricaoProduto;
    this.detalhesProduto = detalhesProduto;
    this.itemProdutofotoCompartilhar = itemProdutofotoCompartilhar;
    this.itemProdutofotoQuantidade = itemProdutofotoQuantidade;
    this.ivHideDesc = ivHideDesc;
    this.ivShowHideDesc = ivShowHideDesc;
    this.llDesc = llDesc;
    this.precoItemComSemDesc = precoItemComSemDesc;
    this.txtTapDesc = txtTapDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFotoprodutoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFotoprodutoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching happens separately so
    // that it follows attachToParent, and a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_fotoproduto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFotoprodutoBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.carouselItem;
      // The local's type sets the expected view class. A view of another class under this id
      // throws ClassCastException on assignment rather than being reported as missing.
      CarouselView carouselItem = rootView.findViewById(id);
      if (carouselItem == null) {
        break missingId;
      }

      id = R.id.descricaoProduto;
      TextView descricaoProduto = rootView.findViewById(id);
      if (descricaoProduto == null) {
        break missingId;
      }

      id = R.id.detalhes_produto;
      TextView detalhesProduto = rootView.findViewById(id);
      if (detalhesProduto == null) {
        break missingId;
      }

      id = R.id.item_produtofoto_compartilhar;
      MaterialButton itemProdutofotoCompartilhar = rootView.findViewById(id);
      if (itemProdutofotoCompartilhar == null) {
        break missingId;
      }

      id = R.id.item_produtofoto_quantidade;
      TextView itemProdutofotoQuantidade = rootView.findViewById(id);
      if (itemProdutofotoQuantidade == null) {
        break missingId;
      }

      id = R.id.iv_hide_desc;
      ImageView ivHideDesc = rootView.findViewById(id);
      if (ivHideDesc == null) {
        break missingId;
      }

      id = R.id.iv_show_hide_desc;
      ImageView ivShowHideDesc = rootView.findViewById(id);
      if (ivShowHideDesc == null) {
        break missingId;
      }

      id = R.id.ll_desc;
      ConstraintLayout llDesc = rootView.findViewById(id);
      if (llDesc == null) {
        break missingId;
      }

      id = R.id.preco_item_com_sem_desc;
      TextView precoItemComSemDesc = rootView.findViewById(id);
      if (precoItemComSemDesc == null) {
        break missingId;
      }

      id = R.id.txt_tap_desc;
      TextView txtTapDesc = rootView.findViewById(id);
      if (txtTapDesc == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Several of them share the TextView
      // type, so swapping two of them would still compile.
      return new ItemFotoprodutoBinding((LinearLayout) rootView, carouselItem, descricaoProduto,
          detalhesProduto, itemProdutofotoCompartilhar, itemProdutofotoQuantidade, ivHideDesc,
          ivShowHideDesc, llDesc, precoItemComSemDesc, txtTapDesc);
    }
    // For example, if carouselItem through ll_desc are found but preco_item_com_sem_desc is
    // missing, id holds R.id.preco_item_com_sem_desc and the message names it. Later views such as
    // txt_tap_desc are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
