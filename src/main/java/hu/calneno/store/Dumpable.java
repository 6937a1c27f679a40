/*
 * Declares describe, the text dump that Row, Table and TableStore each produce.
 */
package hu.calneno.store;

public interface Dumpable
{
    public String describe();
}
