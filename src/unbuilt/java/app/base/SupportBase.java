/*
 * Subclasses SupportCore without adding or overriding anything, so it behaves exactly like it.
 */
package app.base;

import support.SupportCore;

public class SupportBase extends SupportCore {
}
