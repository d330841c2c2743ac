/*
 * Collapses a row's detail text back to two lines and swaps the visible button from collapse to
 * expand; ExpandClickListener does the reverse on the same three views, so the pair toggles one
 * row.
 */
package com.talritia.ggg.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

final class CollapseClickListener implements View.OnClickListener {
  private final ImageButton collapseButton;

  private final ImageButton expandButton;

  private final TextView textView;

  final GameListAdapter adapter;

  CollapseClickListener(GameListAdapter gamelistadapter, ImageButton collapseButton, ImageButton expandButton, TextView textView) {
    adapter = gamelistadapter;
    this.collapseButton = collapseButton;
    this.expandButton = expandButton;
    this.textView = textView;
  }

  public final void onClick(View v) {
    collapseButton.setVisibility(View.INVISIBLE);
    expandButton.setVisibility(View.VISIBLE);
    textView.setMaxLines(2);
  }
}
