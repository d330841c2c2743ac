/*
 * Builds three kinds of dialog in code, with no layout resources: an alert with one button, a
 * confirm with two buttons, and a country picker. Each takes 80% of the width given and sizes its
 * margins and heights with AppUtils.scaleForWidth against that width. Each stacks its views in a
 * vertical LinearLayout and hands it to buildDialog. The picker lists country names in the device
 * language and keeps the current choice in the static selectedCountry. Its button passes the
 * matching enum constant name to the callback. None of the button handlers dismisses the dialog,
 * so callbacks must close it.
 */
package com.brivovia.payment.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivovia.payment.api.Callback;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.page.PaymentViews;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.sdk.auth.ChineseCountry;
import com.brivovia.payment.sdk.auth.EnglishCountry;
import com.brivovia.payment.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DialogFactory {
   /**
    * Holds the display name last chosen in any country picker. Only the spinner listener writes
    * it, and it keeps its value after a dialog closes.
    */
   static String selectedCountry = "";

   public static Dialog showAlertDialog(Context context, int width, String title, String message, String buttonText, final Callback callback) {
      // For example, a width of 1080 gives a dialog width of 864.
      int dialogWidth = (int)(width * 0.8D);
      LinearLayout content = new LinearLayout(context);
      content.setGravity(Gravity.CENTER_HORIZONTAL);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setBackgroundDrawable(DrawableFactory.createRoundedBackground(-1557, 6));
      View messageView = createMessageView(context, message, dialogWidth);
      content.addView(messageView);
      LinearLayout buttonRow = createButtonRow(context, dialogWidth);
      Button button = createButton(context, buttonText, -1);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Only the callback runs, and the dialog stays open unless the callback closes it.
            callback.onResult();
         }
      });
      buttonRow.addView(button);
      content.addView(buttonRow);
      return buildDialog(context, content, true);
   }

   public static Dialog showConfirmDialog(Context context, int width, String title, String message, String positiveText, String negativeText, final Callback positiveCallback, final Callback negativeCallback) {
      int dialogWidth = (int)(width * 0.8D);
      LinearLayout content = new LinearLayout(context);
      content.setGravity(Gravity.CENTER_HORIZONTAL);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setBackgroundDrawable(DrawableFactory.createRoundedBackground(-1557, 6));
      View messageView = createMessageView(context, message, dialogWidth);
      content.addView(messageView);
      LinearLayout buttonRow = createButtonRow(context, dialogWidth);
      Button positiveButton = createButton(context, positiveText, -6133493);
      positiveButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            positiveCallback.onResult();
         }
      });
      // A line one pixel wide that fills the row height (-1 is MATCH_PARENT) and is inset at top
      // and bottom, placed between the two buttons.
      LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(1, -1);
      separatorParams.setMargins(0, AppUtils.scaleForWidth(10, dialogWidth), 0, AppUtils.scaleForWidth(10, dialogWidth));
      View separator = new View(context);
      separator.setLayoutParams(separatorParams);
      separator.setBackgroundColor(-6133493);
      Button negativeButton = createButton(context, negativeText, -1);
      negativeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            negativeCallback.onResult();
         }
      });
      // Order sets the layout: positive on the left, then the separator, then negative. Each
      // button has weight 1, so the two share the space the separator leaves.
      buttonRow.addView(positiveButton);
      buttonRow.addView(separator);
      buttonRow.addView(negativeButton);
      content.addView(buttonRow);
      return buildDialog(context, content, true);
   }

   private static Dialog buildDialog(Context context, View content, boolean cancelable) {
      Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
      // Touches outside never close the dialog, while cancelable decides whether the back key
      // does.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(cancelable);
      // FEATURE_NO_TITLE must be requested before setContentView, or Android throws.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // A transparent window background lets the rounded content drawable show without the theme's
      // frame.
      dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
      dialog.setContentView(content);
      return dialog;
   }

   private static View createTitleView(Context context, String title, int width) {
      int height = AppUtils.scaleForWidth(82, width);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      TextView titleView = new TextView(context);
      titleView.setLayoutParams(params);
      titleView.setText(title);
      titleView.setTextSize(18.5F);
      titleView.setTextColor(ThemeColors.accentColor);
      titleView.setGravity(Gravity.CENTER);
      return titleView;
   }

   /**
    * The row fills the dialog width, and its height is the same scaled 82 units as the title and
    * the spinner.
    */
   private static LinearLayout createButtonRow(Context context, int width) {
      int height = AppUtils.scaleForWidth(82, width);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, height);
      LinearLayout row = new LinearLayout(context);
      row.setBackgroundDrawable(DrawableFactory.createRowBackground(ThemeColors.accentColor, 6));
      row.setLayoutParams(params);
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.CENTER);
      return row;
   }

   /**
    * The picker is built non-cancelable, so it closes only through code the callback runs.
    */
   public static Dialog showCountryPicker(final Context context, int width, String title, String message, String buttonText, final Callback callback) {
      int dialogWidth = (int)(width * 0.8D);
      LinearLayout content = new LinearLayout(context);
      content.setGravity(Gravity.CENTER_HORIZONTAL);
      content.setOrientation(LinearLayout.VERTICAL);
      content.setBackgroundDrawable(DrawableFactory.createRoundedBackground(-1557, 6));
      View view = createTitleView(context, title, dialogWidth);
      content.addView(view);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
      view = new View(context);
      view.setLayoutParams(params);
      view.setBackgroundColor(ThemeColors.primaryColor);
      content.addView(view);
      view = createMessageView(context, message, dialogWidth);
      content.addView(view);
      int spinnerHeight = AppUtils.scaleForWidth(82, dialogWidth);
      params = new LinearLayout.LayoutParams(-1, spinnerHeight);
      int leftMargin = AppUtils.scaleForWidth(20, dialogWidth);
      int rightMargin = AppUtils.scaleForWidth(20, dialogWidth);
      int bottomMargin = AppUtils.scaleForWidth(40, dialogWidth);
      params.setMargins(leftMargin, 0, rightMargin, bottomMargin);
      Spinner spinner = new Spinner(context);
      spinner.setLayoutParams(params);
      // The list must be final because the selection and click listeners read it.
      final ArrayList<String> countries = new ArrayList<>();
      final String language = Locale.getDefault().getLanguage();
      // The language is read once here, and the click handler uses this same value, so names and
      // the enum used to decode them always come from the same table.
      if("zh".equalsIgnoreCase(language)) {
         for(ChineseCountry country : ChineseCountry.values()) {
            countries.add(country.getDisplayName());
         }
      } else {
         for(EnglishCountry country : EnglishCountry.values()) {
            countries.add(country.getDisplayName());
         }
      }

      try {
         // String.compareTo orders by UTF-16 code units, so Chinese names come out in code-point
         // order. If sorting throws, the list keeps its enum order.
         Collections.sort(countries, new Comparator<String>() {
            @Override
            public final int compare(String first, String second) {
               return first.compareTo(second);
            }
         });
      } catch (Exception e) {
      }

      // Preselect India, falling back to the first entry
      int selectedIndex;
      // The loop stops at the position of IN. If IN is absent, it ends at countries.size(), which
      // is reset to 0. With three names and no IN, the index becomes 3 and then 0.
      if("zh".equalsIgnoreCase(language)) {
         for(selectedIndex = 0; selectedIndex < countries.size(); ++selectedIndex) {
            if(ChineseCountry.fromDisplayName(countries.get(selectedIndex)).equals(ChineseCountry.IN)) {
               break;
            }
         }

         if(selectedIndex >= countries.size()) {
            selectedIndex = 0;
         }
      } else {
         for(selectedIndex = 0; selectedIndex < countries.size(); ++selectedIndex) {
            if(EnglishCountry.fromDisplayName(countries.get(selectedIndex)).equals(EnglishCountry.IN)) {
               break;
            }
         }

         if(selectedIndex >= countries.size()) {
            selectedIndex = 0;
         }
      }

      ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      spinner.setAdapter(adapter);
      int backgroundHeight = AppUtils.scaleForWidth(82, dialogWidth);
      spinner.setBackgroundDrawable(DrawableFactory.createSpinnerBackground(DrawableFactory.createBorderedDrawable(0, ThemeColors.primaryColor, 1, 4), PaymentViews.loadAssetDrawable(context, "uc.9game.downarrow.png"), dialogWidth, backgroundHeight));
      spinner.setPadding(AppUtils.scaleForWidth(20, width), 0, 0, 0);
      spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public final void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
            // The position indexes the sorted list, because the adapter was built from that same
            // list.
            DialogFactory.selectedCountry = countries.get(position);
         }

         @Override
         public final void onNothingSelected(AdapterView<?> parent) {
         }
      });
      // The guard skips preselection on an empty list, where index 0 would not exist.
      if(countries.size() > 0 && selectedIndex < countries.size()) {
         spinner.setSelection(selectedIndex);
      }

      content.addView(spinner);
      LinearLayout buttonRow = createButtonRow(context, dialogWidth);
      Button button = createButton(context, buttonText, -1);
      button.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            // The chosen display name is turned back into its enum, and the callback gets name(),
            // the constant's identifier, not the display text. With no choice, a toast asks the
            // user to pick.
            if(DialogFactory.selectedCountry != null && !"".equalsIgnoreCase(DialogFactory.selectedCountry)) {
               if("zh".equalsIgnoreCase(language)) {
                  callback.onResult(ChineseCountry.fromDisplayName(DialogFactory.selectedCountry).name());
               } else {
                  callback.onResult(EnglishCountry.fromDisplayName(DialogFactory.selectedCountry).name());
               }
            } else {
               Toast.makeText(context, LanguageLoader.getString("selectCountryDialogTips"), Toast.LENGTH_LONG).show();
            }
         }
      });
      buttonRow.addView(button);
      content.addView(buttonRow);
      return buildDialog(context, content, false);
   }

   private static View createDivider(Context context, int width) {
      int margin = AppUtils.scaleForWidth(5, width);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 1);
      params.setMargins(margin, 0, AppUtils.scaleForWidth(5, width), 0);
      View divider = new View(context);
      divider.setLayoutParams(params);
      divider.setBackgroundColor(-3158065);
      return divider;
   }

   /**
    * Width is fixed to the dialog width and height wraps the text. The scaled 10 and 50 margins
    * put the vertical space above and below the message.
    */
   private static View createMessageView(Context context, String message, int width) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, -2);
      params.setMargins(AppUtils.scaleForWidth(10, width), AppUtils.scaleForWidth(50, width), AppUtils.scaleForWidth(10, width), AppUtils.scaleForWidth(50, width));
      TextView messageView = new TextView(context);
      messageView.setLayoutParams(params);
      messageView.setText(message);
      messageView.setTextSize(17.0F);
      messageView.setTextColor(ThemeColors.primaryColor);
      messageView.setGravity(Gravity.CENTER);
      return messageView;
   }

   /**
    * Weight 1 with full width makes the buttons in a row share its width equally. The transparent
    * background lets the row's drawable show through.
    */
   private static Button createButton(Context context, String text, int textColor) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      params.weight = 1.0F;
      Button button = new Button(context);
      button.setText(text);
      button.setTextColor(textColor);
      button.setTextSize(17.0F);
      button.setGravity(Gravity.CENTER);
      button.setBackgroundColor(0);
      button.setLayoutParams(params);
      return button;
   }
}
