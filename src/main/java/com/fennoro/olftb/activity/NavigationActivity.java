/*
 * Declares NavigationActivity as an empty class with no members or supertype.
 */
package com.fennoro.olftb.activity;

public class NavigationActivity {}
