package com.c.b.c;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.functions.Consumer;

/**
 * The returned consumer keeps this view and replaces its text with each value it is given.
 */
public final class a_2 {
  /**
   * Create a consumer of text values for {@code view}.
   */
  @CheckResult @NonNull
  public static Consumer<? super CharSequence> a(@NonNull final TextView view) {
    Preconditions.checkNotNull(view, "view == null");
    return new Consumer<CharSequence>() {
      @Override public void accept(CharSequence text) {

        view.setText(text);
      }
    };
  }
}
