/*
 * Adds nothing to BaseBean, so it carries only what BaseBean itself defines.
 */
package com.fennoro.olftb.bean.jsonbean;

public class PayByMembershipCardBean extends BaseBean {
}
