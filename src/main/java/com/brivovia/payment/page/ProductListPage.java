/*
 * Lists purchasable products from PriceApi, sorted by type, and hands the chosen one to the next
 * step. createContentView builds a title, a prompt and the ListView; prepareView attaches the
 * click handler; onPageReady loads, sorts and binds the data through ProductAdapter, then sizes
 * the list to show every row. Choosing a row stores the product under "productInfo" in the extras
 * and sends message 10000 with this page's code.
 */
package com.brivovia.payment.page;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovia.payment.sdk.ProductInfo;
import com.brivovia.payment.sdk.api.PriceApi;
import com.brivovia.payment.loader.LanguageLoader;
import com.brivovia.payment.ui.theme.DrawableFactory;
import com.brivovia.payment.ui.theme.LayoutMetrics;
import com.brivovia.payment.ui.theme.ThemeColors;
import com.brivovia.payment.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListPage extends BasePage {

	public ProductListPage() {
		pageCode = ResultCodes.PAGE_PRODUCT_LIST;
	}

	/**
	 * Fixed ids let ProductAdapter find the name and price views of a built row with findViewById.
	 */
	int productNameId = 10007001;
	int productPriceId = 10007002;
	/**
	 * Unscaled row height. Both createProductItemView and adjustListHeight scale it, so the
	 * computed list height matches the real rows.
	 */
	private int itemHeight = 80;

	/**
	 * Sets the list height to rows times the scaled row height plus dividers between rows, e.g. 5
	 * rows scaled to 120 each give 600. Because the divider is removed in createContentView, the
	 * divider term adds nothing.
	 */
	public void adjustListHeight(ListView listview) {
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter != null) {
			int itemCount = listAdapter.getCount();
			int listHeight = 0;
			for (int i = 0; i < itemCount; i++) {
				listAdapter.getView(i, null, listview).measure(0, 0);
				listHeight += AppUtils.scaleForWidth(itemHeight, pageWidth);
			}
			android.view.ViewGroup.LayoutParams layoutparams = listview
					.getLayoutParams();
			layoutparams.height = listHeight
					+ (listview.getDividerHeight() * (listAdapter.getCount() - 1));
			listview.setLayoutParams(layoutparams);
		}
	}

	@Override
	protected void configureText(TextView view) {
		view.setText(LanguageLoader.getString("productListPageTitleTxt"));
	}

	@Override
	protected View createContentView(Context context) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout contentView = new LinearLayout(context);
		contentView.setLayoutParams(layoutParams);
		contentView.setOrientation(LinearLayout.VERTICAL);
		// Falls back to a localized string when the extras carry no app_name.
		String appName = this.getExtras().getString("app_name");
		View titleBar = PaymentViews.createMessageView(context,
				appName == null ? LanguageLoader.getString("templeRun")
						: appName);
		contentView.addView(titleBar);

		LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				AppUtils.scaleForWidth(60, pageWidth));
		// leave some gap
		messageLp.setMargins(
				0,
				AppUtils.scaleForWidth(
						LayoutMetrics.getHeaderMargin(pageWidth), pageWidth),
				0, AppUtils.scaleForWidth(5, pageWidth));
		TextView pleaseSelectView = new TextView(context);
		pleaseSelectView.setText(LanguageLoader.getString("chooseItemTxt"));
		pleaseSelectView.setLayoutParams(messageLp);
		pleaseSelectView.setTextColor(ThemeColors.textColor);
		pleaseSelectView.setTextSize(17f);
		pleaseSelectView.setPadding(AppUtils.scaleForWidth(40, pageWidth), 0,
				0, 0);
		pleaseSelectView.setBackgroundColor(ThemeColors.sectionColor);

		pleaseSelectView.setGravity(Gravity.CENTER_VERTICAL);
		contentView.addView(pleaseSelectView);

		LinearLayout.LayoutParams productListLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		productList = new ListView(context);
		productList.setLayoutParams(productListLp);
		// Removing the divider is what keeps the divider term in adjustListHeight at zero.
		productList.setDivider(null);
		contentView.addView(productList);
		return contentView;
	}

	ListView productList;

	@Override
	protected void prepareView(Context context) {
		productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The page's own extras bundle is changed in place before it is sent.
				Bundle extra = getExtras();
				extra.putSerializable("productInfo", products.get(position));
				sendMessage(10000, extra, pageCode);
			}
		});
	}

	@Override
	protected void onPageReady(Context context) {
		// A null result becomes an empty list, so sorting and the adapter still work with no
		// products.
		products = PriceApi.getPrices();
		if (products == null) {
			products = new ArrayList<ProductInfo>();
		}

		// Sorts ascending by type. Collections.sort is stable, so products of the same type keep
		// the order PriceApi gave them.
		Collections.sort(products, new Comparator() {

			public int compareProducts(ProductInfo product1,
					ProductInfo product2) {
				return product1.getType() - product2.getType();
			}

			public int compare(Object first, Object second) {
				return compareProducts((ProductInfo) first, (ProductInfo) second);
			}
		});

		ProductAdapter productListAdapter = new ProductAdapter(this);
		productList.setAdapter(productListAdapter);
		adjustListHeight(productList);
		// Resets the scroll position to the top after the data is bound.
		productList.scrollTo(0, 0);
	}

	@Override
	public void updateLayout(Context context) {

	}

	/**
	 * Read directly by ProductAdapter on every call, so its contents decide what the list shows.
	 */
	List<ProductInfo> products;

	/**
	 * Builds one row with the name, a weighted price that takes the spare width, and an arrow
	 * image. The row height is set on itemParams after the children are added; the params object
	 * is already attached, so the value still takes effect.
	 */
	public LinearLayout createProductItemView(Context context) {
		AbsListView.LayoutParams itemParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

		LinearLayout mainContainer = new LinearLayout(context);
		mainContainer.setLayoutParams(itemParams);
		mainContainer.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams itemContainerLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		itemContainerLp.setMargins(0, AppUtils.scaleForWidth(3, pageWidth), 0,
				AppUtils.scaleForWidth(3, pageWidth));

		LinearLayout itemContainer = new LinearLayout(context);
		itemContainer.setLayoutParams(itemContainerLp);
		itemContainer.setOrientation(LinearLayout.HORIZONTAL);
		itemContainer.setGravity(Gravity.CENTER_VERTICAL);
		itemContainer.setBackgroundDrawable(DrawableFactory
				.createPageBackground());

		int indent = AppUtils.scaleForWidth(40, pageWidth);
		LinearLayout.LayoutParams productNameLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		productNameLp.setMargins(indent, 0, 0, 0);

		TextView productNameTxt = new TextView(context);
		productNameTxt.setId(productNameId);
		productNameTxt.setLayoutParams(productNameLp);
		productNameTxt.setGravity(Gravity.CENTER_VERTICAL);
		productNameTxt.setTextSize(17f);
		productNameTxt.setTextColor(ThemeColors.textColor);

		LinearLayout.LayoutParams productPriceLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		productPriceLp.weight = 1;
		productPriceLp.setMargins(AppUtils.scaleForWidth(40, pageWidth), 0, 0,
				0);

		TextView productPriceTxt = new TextView(context);
		productPriceTxt.setId(productPriceId);
		productPriceTxt.setLayoutParams(productPriceLp);
		productPriceTxt.setGravity(Gravity.CENTER_VERTICAL
				| Gravity.RIGHT);
		productPriceTxt.setTextSize(17f);
		productPriceTxt.setTextColor(ThemeColors.accentColor);

		LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(
				AppUtils.scaleForWidth(15, pageWidth),
				AppUtils.scaleForWidth(25, pageWidth));
		arrowLp.setMargins(AppUtils.scaleForWidth(25, pageWidth), 0, indent, 0);
		ImageView arrowimageView = new ImageView(context);
		arrowimageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		arrowimageView.setImageDrawable(loadDrawable(context,
				"uc.9game.rightarrow.png"));
		arrowimageView.setLayoutParams(arrowLp);

		itemContainer.addView(productNameTxt);
		itemContainer.addView(productPriceTxt);
		itemContainer.addView(arrowimageView);

		itemParams.height = AppUtils.scaleForWidth(itemHeight, pageWidth);

		mainContainer.addView(itemContainer);
		return mainContainer;
	}
}
