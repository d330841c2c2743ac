/*
 * Caches a product row's name and price views so ProductAdapter avoids repeated lookups.
 */
package com.brivovia.payment.page;

import android.widget.TextView;

class ProductViewHolder {
	ProductViewHolder(ProductListPage page) {
		this.page = page;
	}

	TextView nameView;
	TextView priceView;
	final ProductListPage page;
}
