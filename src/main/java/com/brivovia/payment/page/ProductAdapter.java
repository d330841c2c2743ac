/*
 * Feeds the product list page's products into its ListView and reads the page's list on every
 * call. Row views are reused through a ProductViewHolder stored in each row's tag.
 */
package com.brivovia.payment.page;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovia.payment.sdk.ProductInfo;

class ProductAdapter extends BaseAdapter {

	ProductAdapter(ProductListPage page) {
		this.page = page;
	}

	public int getCount() {
		return page.products.size();
	}

	public Object getItem(int i) {
		return page.products.get(i);
	}

	/**
	 * The id is simply the position.
	 */
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Type 1 rows show the name and a right-aligned "price currency". Other types hide the name
	 * and show a rate line, e.g. currency "USD", rate 10 and name "Gems" give "1 USD=10 Gems".
	 */
	public View getView(int i, View view, ViewGroup parent) {
		ProductViewHolder holder = null;
		if (view == null) {
			view = page.createProductItemView(page.context);
			holder = new ProductViewHolder(page);
			holder.nameView = (TextView) view
					.findViewById(page.productNameId);
			holder.priceView = (TextView) view
					.findViewById(page.productPriceId);
			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}

		ProductInfo product = page.products.get(i);

		if (product.getType() == 1) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.priceView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.RIGHT);
		} else {
			holder.nameView.setVisibility(View.GONE);
			holder.priceView.setGravity(Gravity.CENTER_VERTICAL
					| Gravity.LEFT);
		}

		holder.nameView.setText(product.getProductName());
		if (page.products.get(i).getType() == 1) {
			holder.priceView.setText(product.getPrice() + " "
					+ product.getCurrency());
		} else {
			holder.priceView.setText("1 " + product.getCurrency() + "="
					+ product.getRate() + " " + product.getProductName());
		}
		return view;
	}

	final ProductListPage page;
}
