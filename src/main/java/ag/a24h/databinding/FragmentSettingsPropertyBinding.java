/*
 * View binding for the fragment_settings_property layout. inflate builds the views unattached,
 * adds them to the parent on request and passes the root to bind. bind resolves the seven child
 * views by id in order and throws a NullPointerException naming the first id it cannot find. The
 * root, cast to FrameBaseLayout, fills both getRoot and main.
 */
package ag.a24h.databinding;

import ag.a24h.R;
import ag.a24h.widgets.H24tvButton;
import ag.common.widget.FrameBaseLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentSettingsPropertyBinding implements ViewBinding {
  @NonNull
  private final FrameBaseLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView exitQuestion;

  /**
   * Holds the root view itself, not a separate child.
   */
  @NonNull
  public final FrameBaseLayout main;

  @NonNull
  public final FrameLayout propertyContent;

  @NonNull
  public final FrameLayout propertyFocus;

  @NonNull
  public final FrameLayout propertyInfo;

  @NonNull
  public final H24tvButton sendButton;

  @NonNull
  public final FrameLayout sendSMS;

  private FragmentSettingsPropertyBinding(@NonNull FrameBaseLayout rootView,
      @NonNull TextView description, @NonNull TextView exitQuestion, @NonNull FrameBaseLayout main,
      @NonNull FrameLayout propertyContent, @NonNull FrameLayout propertyFocus,
      @NonNull FrameLayout propertyInfo, @NonNull H24tvButton sendButton,
      @NonNull FrameLayout sendSMS) {
    this.rootView = rootView;
    this.description = description;
    this.exitQuestion = exitQuestion;
    this.main = main;
    this.propertyContent = propertyContent;
    this.propertyFocus = propertyFocus;
    this.propertyInfo = propertyInfo;
    this.sendButton = sendButton;
    this.sendSMS = sendSMS;
  }

  @Override
  @NonNull
  public FrameBaseLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root is not attached anywhere and gets no generated
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent=true needs a non-null parent, otherwise addView throws.
    View root = inflater.inflate(R.layout.fragment_settings_property, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsPropertyBinding bind(@NonNull View rootView) {
    int id;
    // On each break, id keeps the last id tried, so the error reports exactly the view that was
    // missing.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exit_question;
      TextView exitQuestion = ViewBindings.findChildViewById(rootView, id);
      if (exitQuestion == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout's root is not a FrameBaseLayout, before
      // any later lookup runs.
      FrameBaseLayout main = (FrameBaseLayout) rootView;

      id = R.id.property_content;
      FrameLayout propertyContent = ViewBindings.findChildViewById(rootView, id);
      if (propertyContent == null) {
        break missingId;
      }

      id = R.id.property_focus;
      FrameLayout propertyFocus = ViewBindings.findChildViewById(rootView, id);
      if (propertyFocus == null) {
        break missingId;
      }

      id = R.id.property_info;
      FrameLayout propertyInfo = ViewBindings.findChildViewById(rootView, id);
      if (propertyInfo == null) {
        break missingId;
      }

      id = R.id.send_button;
      // The view found under send_button must be an H24tvButton, or the generic assignment fails
      // with a ClassCastException.
      H24tvButton sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendSMS;
      FrameLayout sendSMS = ViewBindings.findChildViewById(rootView, id);
      if (sendSMS == null) {
        break missingId;
      }

      // Only reachable after all seven lookups succeed.
      return new FragmentSettingsPropertyBinding((FrameBaseLayout) rootView, description,
          exitQuestion, main, propertyContent, propertyFocus, propertyInfo, sendButton, sendSMS);
    }
    // The message uses the full resource name of the missing id, in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
