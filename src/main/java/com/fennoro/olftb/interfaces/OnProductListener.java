/*
 * Parameterless product callback; the implementer receives no data with it.
 */
package com.fennoro.olftb.interfaces;

public interface OnProductListener {
    void OnProduct();
}
