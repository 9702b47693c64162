/*
 * Holds checkout state: the currency, the available shipping options, the chosen shipping option
 * and an optional coupon. It combines them into a final price.
 */
package co.velvitro.sdk.utils;

import co.velvitro.sdk.model.Coupon;
import co.velvitro.shared.model.Shipping;

import java.util.List;

public class OrderManager {
	private String currency;
	private List<Shipping> shippingCosts;
	private Shipping currentShippingCost;
	private Coupon coupon;
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setShippingCosts(List<Shipping> shippingCosts) {
		this.shippingCosts = shippingCosts;
		// The first option becomes the default only when nothing is chosen yet. An empty list
		// leaves the selection null, and the list itself must be non-null.
		if(currentShippingCost == null && !shippingCosts.isEmpty()) {
			setSelectedShipping(shippingCosts.get(0));			
		}
	}
	
	public String getCurrency() {
		return currency;
	}

	public Shipping getCurrentShippingCost() {
		return currentShippingCost;
	}
	
	public List<Shipping> getShippingCosts() {
		return shippingCosts;
	}

	public void setSelectedShipping(Shipping shippingCost) {
		currentShippingCost = shippingCost;
	}

	public boolean hasCouponDiscount() {
		return coupon != null;
	}
	
	/**
	 * A shipping option must already be selected, since its price is always read. For example, a
	 * price of 100 with a 10 rate, shipping 5 (not the free-shipping id) and an amount of 20 gives
	 * 100 - 10 + 5 - 20 = 75. Negative totals are clamped to 0.
	 */
	public float getTotalPrice(float productPrice) {
		if (coupon == null) {
			return productPrice + currentShippingCost.getPrice();
		}
		else {
			return Math.max(0,
					productPrice
					- productPrice * coupon.getDiscountRate() / 100
					+ (coupon.getFreeShippingId() == currentShippingCost.getId() ? 0 : currentShippingCost.getPrice())
					- coupon.getDiscountAmount());
		}
	}
	
	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}
	
	public Coupon getCoupon() {
		return coupon;
	}
}
