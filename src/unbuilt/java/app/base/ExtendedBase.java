/*
 * Subclasses ExtensionCore without adding or overriding anything, so it behaves exactly like it.
 */
package app.base;

import extension.ExtensionCore;

public class ExtendedBase extends ExtensionCore {
}
