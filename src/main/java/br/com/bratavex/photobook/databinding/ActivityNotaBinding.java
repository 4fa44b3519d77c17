/*
 * Binds the activity_nota layout to eighteen typed child views plus its LinearLayout root. inflate
 * creates the view tree, then bind resolves each child by ID in the same order the constructor
 * takes them. If any one is absent, bind throws a NullPointerException naming the first missing
 * view. If all are present, it returns a binding whose public final fields hold them. Two of the
 * fields, collectDateLayout and identificacao, are LinearLayouts found by ID inside the tree, not
 * the root itself. The binding keeps only these references and has no other state.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ActivityNotaBinding implements ViewBinding {
  /**
   * Private and exposed only by getRoot, which returns it with its LinearLayout type so callers
   * need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout collectDateLayout;

  @NonNull
  public final TextView collectDateText;

  @NonNull
  public final TextView datanota;

  @NonNull
  public final TextView horanota;

  @NonNull
  public final LinearLayout identificacao;

  @NonNull
  public final TextView idrepresentante;

  @NonNull
  public final TextView nmodelo;

  @NonNull
  public final TextView nome;

  @NonNull
  public final TextView nota;

  @NonNull
  public final TextView produtos;

  @NonNull
  public final RecyclerView produtosnotaProdutos;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView quantidade;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView total;

  @NonNull
  public final TextView valor;

  /**
   * Private and reached only from bind, after all eighteen lookups have returned non-null. So
   * every field is set once, is never null, and comes from the same inflated tree as the root.
   */
  private ActivityNotaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectDateLayout, @NonNull TextView collectDateText,
      @NonNull TextView datanota, @NonNull TextView horanota, @NonNull LinearLayout identificacao,
      @NonNull TextView idrepresentante, @NonNull TextView nmodelo, @NonNull TextView nome,
      @NonNull TextView nota, @NonNull TextView produtos,
      @NonNull RecyclerView produtosnotaProdutos, @NonNull ProgressBar progressBar,
      @NonNull TextView quantidade, @NonNull SeekBar seekBar, @NonNull Toolbar toolbar,
      @NonNull TextView toolbarTitle, @NonNull TextView total, @NonNull TextView valor) {
    this.rootView = rootView;
    this.collectDateLayout = collectDateLayout;
    this.collectDateText = collectDateText;
    this.datanota = datanota;
    this.horanota = horanota;
    this.identificacao = identificacao;
    this.idrepresentante = idrepresentante;
    this.nmodelo = nmodelo;
    this.nome = nome;
    this.nota = nota;
    this.produtos = produtos;
    this.produtosnotaProdutos = produtosnotaProdutos;
    this.progressBar = progressBar;
    this.quantidade = quantidade;
    this.seekBar = seekBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.total = total;
    this.valor = valor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params apply and the root stays detached
    // until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind needs. A
    // parent passed here only supplies layout params. When attachToParent is true, the next line
    // attaches the root to it, so that case requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_nota, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Every step assigns id before calling findViewById, so a break leaves id on the first view
    // not found, and the lookups after it never run. For example, if datanota and horanota are
    // found but identificacao is not, bind stops there and the exception names identificacao.
    // findViewById searches the root and its descendants. If an ID occurs more than once in the
    // tree, the first match found is the one bound.
    missingId: {
      id = R.id.collectDateLayout;
      LinearLayout collectDateLayout = rootView.findViewById(R.id.collectDateLayout);
      if (collectDateLayout == null) {
        break missingId;
      }

      id = R.id.collectDateText;
      TextView collectDateText = rootView.findViewById(R.id.collectDateText);
      if (collectDateText == null) {
        break missingId;
      }

      id = R.id.datanota;
      TextView datanota = rootView.findViewById(R.id.datanota);
      if (datanota == null) {
        break missingId;
      }

      id = R.id.horanota;
      TextView horanota = rootView.findViewById(R.id.horanota);
      if (horanota == null) {
        break missingId;
      }

      id = R.id.identificacao;
      // Found by ID like the other children, so this inner layout must carry the identificacao ID.
      // Being a LinearLayout in this tree is not enough.
      LinearLayout identificacao = rootView.findViewById(R.id.identificacao);
      if (identificacao == null) {
        break missingId;
      }

      id = R.id.idrepresentante;
      TextView idrepresentante = rootView.findViewById(R.id.idrepresentante);
      if (idrepresentante == null) {
        break missingId;
      }

      id = R.id.nmodelo;
      TextView nmodelo = rootView.findViewById(R.id.nmodelo);
      if (nmodelo == null) {
        break missingId;
      }

      id = R.id.nome;
      TextView nome = rootView.findViewById(R.id.nome);
      if (nome == null) {
        break missingId;
      }

      id = R.id.nota;
      TextView nota = rootView.findViewById(R.id.nota);
      if (nota == null) {
        break missingId;
      }

      id = R.id.produtos;
      TextView produtos = rootView.findViewById(R.id.produtos);
      if (produtos == null) {
        break missingId;
      }

      id = R.id.produtosnota_produtos;
      // Declared as RecyclerView, so the view with this ID must be a RecyclerView or a subclass.
      RecyclerView produtosnotaProdutos = rootView.findViewById(R.id.produtosnota_produtos);
      if (produtosnotaProdutos == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quantidade;
      TextView quantidade = rootView.findViewById(R.id.quantidade);
      if (quantidade == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = rootView.findViewById(R.id.seekBar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = rootView.findViewById(R.id.total);
      if (total == null) {
        break missingId;
      }

      id = R.id.valor;
      TextView valor = rootView.findViewById(R.id.valor);
      if (valor == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeed. The cast of rootView throws
      // ClassCastException if bind was handed a root that is not a LinearLayout, even though every
      // child was found.
      return new ActivityNotaBinding((LinearLayout) rootView, collectDateLayout, collectDateText,
          datanota, horanota, identificacao, idrepresentante, nmodelo, nome, nota, produtos,
          produtosnotaProdutos, progressBar, quantidade, seekBar, toolbar, toolbarTitle, total,
          valor);
    }
    // The name has the form package:type/entry. For example, a missing valor yields
    // br.com.bratavex.photobook:id/valor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
