package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ItemNotaBinding implements ViewBinding {
  /**
   * rootView is the view passed to bind. The layout field below is whatever view carries
   * R.id.layout, and since findViewById also checks the root itself, that could be the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final LinearLayout layoutFont;

  @NonNull
  public final TextView produto;

  @NonNull
  public final TextView produto2;

  @NonNull
  public final TextView quantidade;

  @NonNull
  public final TextView quantidade2;

  @NonNull
  public final LinearLayout semdesconto;

  @NonNull
  public final TextView valor;

  @NonNull
  public final TextView valor2;

  private ItemNotaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull LinearLayout layoutFont, @NonNull TextView produto, @NonNull TextView produto2,
      @NonNull TextView quantidade, @NonNull TextView quantidade2,
      @NonNull LinearLayout semdesconto, @NonNull TextView valor, @NonNull TextView valor2) {
    this.rootView = rootView;
    this.layout = layout;
    this.layoutFont = layoutFont;
    this.produto = produto;
    this.produto2 = produto2;
    this.quantidade = quantidade;
    this.quantidade2 = quantidade2;
    this.semdesconto = semdesconto;
    this.valor = valor;
    this.valor2 = valor2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotaBinding inflate(@NonNull LayoutInflater inflater) {
    // This is detached inflation with no parent, so the caller must add getRoot to a container if
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so a true value needs a non-null parent
    // or addView throws.
    View root = inflater.inflate(R.layout.item_nota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its resource name can be reported.
    int id;
    missingId: {
      id = R.id.layout;
      // Each lookup assigns id first so that, on a break, id still names the view that was not
      // found.
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layoutFont;
      LinearLayout layoutFont = rootView.findViewById(id);
      if (layoutFont == null) {
        break missingId;
      }

      id = R.id.produto;
      TextView produto = rootView.findViewById(id);
      if (produto == null) {
        break missingId;
      }

      id = R.id.produto2;
      TextView produto2 = rootView.findViewById(id);
      if (produto2 == null) {
        break missingId;
      }

      id = R.id.quantidade;
      TextView quantidade = rootView.findViewById(id);
      if (quantidade == null) {
        break missingId;
      }

      id = R.id.quantidade2;
      TextView quantidade2 = rootView.findViewById(id);
      if (quantidade2 == null) {
        break missingId;
      }

      id = R.id.semdesconto;
      LinearLayout semdesconto = rootView.findViewById(id);
      if (semdesconto == null) {
        break missingId;
      }

      id = R.id.valor;
      TextView valor = rootView.findViewById(id);
      if (valor == null) {
        break missingId;
      }

      id = R.id.valor2;
      TextView valor2 = rootView.findViewById(id);
      if (valor2 == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ItemNotaBinding((LinearLayout) rootView, layout, layoutFont, produto, produto2,
          quantidade, quantidade2, semdesconto, valor, valor2);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if every
    // other view is found but valor2 is not, the message ends with the entry valor2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
