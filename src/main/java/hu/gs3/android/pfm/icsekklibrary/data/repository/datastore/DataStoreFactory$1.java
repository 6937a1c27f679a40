/*
 * Declares an empty package-private class with no fields or methods.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

class DataStoreFactory$1 {
}
