/*
 * Declares an empty package-private class with no members.
 */
package hu.calneno.ui;

class EmptyMarker{}
