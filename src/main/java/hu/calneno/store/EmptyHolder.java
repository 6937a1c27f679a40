/*
 * Declares an empty package-private class with no fields or methods.
 */
package hu.calneno.store;

class EmptyHolder
{
}
