/*
 * Carries one product's fields between the SDK's pages as a Serializable value. Every field is a
 * plain string or an int set through a setter. The only logic is in getPrice, which prefers an
 * amount chosen on an open-amount page over the listed price. So an instance reused after a
 * selection keeps reporting that amount until it is reset.
 */
package com.brivovia.payment.sdk;

import java.io.Serializable;

/**
 * A product the game sells, as PriceApi builds it from the auth reply. It travels between the
 * pages in their extras under "productInfo".
 */
public class ProductInfo implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;
	private String productName;
	private String currencyId;
	private String price;
	private String rate;
	/** 1 items at a fixed price, 2 coins bought at an open amount. */
	private int type;
	private String extInfo;
	/** The amount chosen for an open-amount product, or null. */
	private String selectedAmount;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCurrency() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	/**
	 * The amount to pay: the chosen amount once one is set, else the product's price.
	 */
	public String getPrice() {
		return selectedAmount != null ? selectedAmount : price;
	}

	public void setProductPrice(String price) {
		this.price = price;
	}

	/**
	 * Passing null makes getPrice go back to the listed price.
	 */
	public void setSelectedAmount(String amount) {
		this.selectedAmount = amount;
	}

	public String getRate() {
		return rate;
	}

	public void setExchangeRate(String rate) {
		this.rate = rate;
	}

	public int getType() {
		return type;
	}

	public void setProductType(int type) {
		this.type = type;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}
}
