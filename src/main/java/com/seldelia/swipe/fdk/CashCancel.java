package com.seldelia.swipe.fdk;

/** Result screen for a cancelled cash sale or receipt; the amount comes negative. */
public class CashCancel extends CashOK {
}
