/*
 * Declares two hooks: one to clear, one to take a string value.
 */
package app.browse;

public interface Callback {
    public abstract void reset();

    public abstract void setValue(String name);
}
