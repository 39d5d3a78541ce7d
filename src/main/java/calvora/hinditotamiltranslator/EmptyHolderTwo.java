/*
 * Declares an empty final class; it carries no state or behavior.
 */
package calvora.hinditotamiltranslator;

public final class EmptyHolderTwo {}
