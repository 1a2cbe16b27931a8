/*
 * Declares an empty PlansAdapter class with no members or base type.
 */
package com.hx.hxcloud.adapter

class PlansAdapter {
}
