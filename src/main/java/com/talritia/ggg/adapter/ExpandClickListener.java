/*
 * Shows a row's full detail text and swaps the visible button from expand to collapse, mirroring
 * CollapseClickListener on the same row's views.
 */
package com.talritia.ggg.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

final class ExpandClickListener implements View.OnClickListener {
  private final ImageButton expandButton;

  private final ImageButton collapseButton;

  private final TextView textView;

  final GameListAdapter adapter;

  ExpandClickListener(GameListAdapter gamelistadapter, ImageButton expandButton, ImageButton collapseButton, TextView textView) {

    adapter = gamelistadapter;
    this.expandButton = expandButton;
    this.collapseButton = collapseButton;
    this.textView = textView;
  }

  public final void onClick(View v) {
    expandButton.setVisibility(View.INVISIBLE);
    collapseButton.setVisibility(View.VISIBLE);
    // Integer.MAX_VALUE works as no line cap at all.
    textView.setMaxLines(Integer.MAX_VALUE);
  }
}
