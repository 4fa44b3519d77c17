/*
 * Binds the activity_settings layout: a LinearLayout root with four material buttons, a toolbar
 * and a toolbar title. bind looks them up by id in field order and throws a NullPointerException
 * naming the first one missing. The two inflate methods inflate the layout and then delegate to
 * bind, so all three entry points apply the same checks.
 */
package br.com.bratavex.photobook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import br.com.bratavex.photobook.R;

import com.google.android.material.button.MaterialButton;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton exitButton;

  @NonNull
  public final MaterialButton helpButton;

  @NonNull
  public final MaterialButton identifyButton;

  @NonNull
  public final MaterialButton supportChatButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * The constructor is private, so every instance comes from bind with all six views already
   * checked for null.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton exitButton, @NonNull MaterialButton helpButton,
      @NonNull MaterialButton identifyButton, @NonNull MaterialButton supportChatButton,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.helpButton = helpButton;
    this.identifyButton = identifyButton;
    this.supportChatButton = supportChatButton;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root itself, which bind needs.
    // With true, the inflater would return parent instead; when attaching, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The four MaterialButton lookups come first, then the toolbar pair. A layout lacking both
    // helpButton and toolbar reports helpButton.
    missingId: {
      id = R.id.exitButton;
      MaterialButton exitButton = rootView.findViewById(id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.helpButton;
      MaterialButton helpButton = rootView.findViewById(id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.identifyButton;
      MaterialButton identifyButton = rootView.findViewById(id);
      if (identifyButton == null) {
        break missingId;
      }

      id = R.id.supportChatButton;
      MaterialButton supportChatButton = rootView.findViewById(id);
      if (supportChatButton == null) {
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

      // The cast assumes a LinearLayout root and runs only after all six lookups succeed; a root
      // of another type throws ClassCastException here.
      return new ActivitySettingsBinding((LinearLayout) rootView, exitButton, helpButton,
          identifyButton, supportChatButton, toolbar, toolbarTitle);
    }
    // The message uses the resource name, so it names the view, for example ending in
    // id/supportChatButton when that button is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
