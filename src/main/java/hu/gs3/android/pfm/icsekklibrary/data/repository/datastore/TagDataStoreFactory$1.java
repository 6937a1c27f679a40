package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

// Internal synthetic class
class TagDataStoreFactory$1 {}
