package kr.co.gallevel.apppay.common;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kr.co.gallevel.common.tax.ITax;

/**
 * Splits a total that includes 10% VAT: supply is the total / 1.1 rounded to whole won, and tax is
 * the rest, so 10000 gives 9091 and 909.
 */
public class SimpleTaxCalculator implements ITax {
	private final BigDecimal total, supply, tax;

	public SimpleTaxCalculator(Context context, double total)
	{
		this.total = BigDecimal.valueOf(total);
		supply = this.total.divide(new BigDecimal("1.1"), 0, RoundingMode.HALF_UP);
		tax = this.total.subtract(supply);
	}

	public BigDecimal getTotalAmount()
	{
		return total;
	}

	public BigDecimal getSupplyAmount()
	{
		return supply;
	}

	public BigDecimal getTaxAmount()
	{
		return tax;
	}
}
