package kr.co.gallevel.common.tax;

import java.math.BigDecimal;

/** Amounts of one sale: the total, and its supply and tax parts. */
public interface ITax {
	BigDecimal getTotalAmount();

	BigDecimal getSupplyAmount();

	BigDecimal getTaxAmount();
}
