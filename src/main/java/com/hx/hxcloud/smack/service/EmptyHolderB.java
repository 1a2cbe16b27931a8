/*
 * Final class with no members; it holds no state or behavior.
 */
package com.hx.hxcloud.smack.service;

public final class EmptyHolderB {
}
