/*
 * An empty final class that declares no fields or methods.
 */
package app.rows;

public final class Spacer {
}
