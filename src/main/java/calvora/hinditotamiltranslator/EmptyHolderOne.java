/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package calvora.hinditotamiltranslator;

public final class EmptyHolderOne {
}
