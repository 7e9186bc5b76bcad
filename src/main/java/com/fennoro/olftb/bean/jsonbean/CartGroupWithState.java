/*
 * Pairs a CartList.CartItem with a group state and per-child states; each int state starts at 0.
 */
package com.fennoro.olftb.bean.jsonbean;

import java.util.List;

public class CartGroupWithState {
	public CartList.CartItem cartItem;
	public int groupstate = 0;
	public List<ChildState> childstates;

	public static class ChildState {
		public int childstate = 0;
	}
}
