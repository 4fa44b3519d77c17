/*
 * Binds the activity_mensagem_customizada layout, whose root is a ConstraintLayout, to typed
 * fields for its button and two text views. inflate builds the tree and passes the root to bind.
 * bind resolves each child by ID before calling the private constructor.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

public final class ActivityMensagemCustomizadaBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button mensagemCustomizadaBotao;

  @NonNull
  public final TextView mensagemCustomizadaMensagem;

  @NonNull
  public final TextView mensagemCustomizadaTitulo;

  /**
   * Called only from bind, so all three views are known to be non-null and from the same tree.
   */
  private ActivityMensagemCustomizadaBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mensagemCustomizadaBotao,
      @NonNull TextView mensagemCustomizadaMensagem, @NonNull TextView mensagemCustomizadaTitulo) {
    this.rootView = rootView;
    this.mensagemCustomizadaBotao = mensagemCustomizadaBotao;
    this.mensagemCustomizadaMensagem = mensagemCustomizadaMensagem;
    this.mensagemCustomizadaTitulo = mensagemCustomizadaTitulo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMensagemCustomizadaBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving the root free for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMensagemCustomizadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself. The parent, when
    // given, only provides layout params, and attachToParent true makes the next line use it, so
    // it must not be null.
    View root = inflater.inflate(R.layout.activity_mensagem_customizada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMensagemCustomizadaBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Lookups go button, message, title, and each sets id first. The first null breaks out with id
    // naming that view, and the rest are skipped. If the button is missing, for example, neither
    // text view is searched.
    missingId: {
      id = R.id.mensagem_customizada_botao;
      Button mensagemCustomizadaBotao = rootView.findViewById(R.id.mensagem_customizada_botao);
      if (mensagemCustomizadaBotao == null) {
        break missingId;
      }

      id = R.id.mensagem_customizada_mensagem;
      TextView mensagemCustomizadaMensagem = rootView.findViewById(R.id.mensagem_customizada_mensagem);
      if (mensagemCustomizadaMensagem == null) {
        break missingId;
      }

      id = R.id.mensagem_customizada_titulo;
      TextView mensagemCustomizadaTitulo = rootView.findViewById(R.id.mensagem_customizada_titulo);
      if (mensagemCustomizadaTitulo == null) {
        break missingId;
      }

      // Reached only when all three views exist. A root that is not a ConstraintLayout fails the
      // cast with ClassCastException.
      return new ActivityMensagemCustomizadaBinding((ConstraintLayout) rootView,
          mensagemCustomizadaBotao, mensagemCustomizadaMensagem, mensagemCustomizadaTitulo);
    }
    // Turns the recorded ID into a resource name such as one ending in
    // id/mensagem_customizada_titulo, for the message thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
