/*
 * Empty class with no fields or methods.
 */
package app.rows;

public final class DetailsPlaceholder {
}
