/*
 * Callback that reports a completed payment, passing the paid amount as a whole-number price.
 */
package com.alvoria.crazystar.pay;

public interface PaySuccHandler
{
	public void onSucc(int price);
}
