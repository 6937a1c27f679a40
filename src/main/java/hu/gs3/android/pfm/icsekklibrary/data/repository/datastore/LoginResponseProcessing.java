/*
 * Handles a login response. It records whether login succeeded, refreshes the stored tenant list
 * and posts a notification when a tenant is seen for the first time. It then decides whether to
 * sync metadata. If the response asks to update tags, partners or categories, it fetches all three
 * lists, each keyed by its stored last-modify date, and zips the results into DbUpdater. Otherwise
 * it emits a single null. DataStoreFactory.login uses it as the flatMap step after the login call.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.login.LoginResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.CategoryApiService;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.PartnerApiService;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TagApiService;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

/**
 * Holds the factory only to reach its context, logger and string resources.
 */
class LoginResponseProcessing implements Func1<LoginResponse, Observable<Void>> {

    final DataStoreFactory dataStoreFactory;

    LoginResponseProcessing(DataStoreFactory dataStoreFactory) {
        this.dataStoreFactory= dataStoreFactory;
    }

    @Override
    public Observable<Void> call(LoginResponse loginResponse) {
        Observable<Void> voidObservable;

        // The logged flag is stored before any other step. A failed login still goes on to process
        // tenants and the update flags from getData().
        CustomerDataStore.getInstance(dataStoreFactory.getContext()).setLogged(loginResponse.isSuccess());
        Set<String> oldTenants= CustomerDataStore.getInstance(dataStoreFactory.getContext()).getTenants();
        // If the tenant array is null or empty, the stored tenants are left unchanged and no
        // notification is sent.
        if(loginResponse.getData().getTenants()!=null && loginResponse.getData().getTenants().length>0) {

            // newTenants ends up holding the received tenants that were not stored before
            Set<String> intersection= new HashSet<>(oldTenants);
            Set<String> newTenants= new HashSet<>();
            newTenants.addAll(Arrays.asList(loginResponse.getData().getTenants()));
            newTenants.addAll(oldTenants);
            // Retaining the old set within itself changes nothing, so removeAll strips every
            // stored tenant. For example, stored {A, B} and received {B, C} give newTenants {C}.
            intersection.retainAll(oldTenants);
            newTenants.removeAll(intersection);
            // The first tenants ever saved (an empty old set) do not trigger a notification. Later
            // additions do.
            if(oldTenants.size()>=1 && newTenants.size()>0) {
                DataStoreFactory.logger.debug("New tenant(s) available");
                Notification notification =
                        new NotificationCompat.Builder(dataStoreFactory.getContext())
                                .setContentTitle(dataStoreFactory.context.getString(R.string.pfm))
                                .setContentText(dataStoreFactory.context.getString(R.string.new_tenant_notification))
                                .setSmallIcon(R.drawable.csekkolo_logo)
                                .setAutoCancel(true)
                                .build();
                NotificationManager notificationManager =
                        (NotificationManager) dataStoreFactory.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Notification id 0 is fixed, so a newer new-tenant notification replaces an
                // earlier one that is still shown.
                notificationManager.notify(0, notification);
            }

            // Replaces the stored set with exactly the received tenants, so tenants missing from
            // this response are dropped.
            CustomerDataStore.getInstance(dataStoreFactory.getContext()).saveTenants(new HashSet<String>(Arrays.asList(loginResponse.getData().getTenants())));

        }
        // The sync is skipped only when all three update flags are false.
        if(!loginResponse.getData().isUpdateTags() && !loginResponse.getData().isUpdatePartners() && !loginResponse.getData().isUpdateCategories()) {
            voidObservable= Observable.just(null);
        } else {
            TagApiService tagApiService;
            TagApiService.TagService tagService;
            Observable<TagResponse> tagServiceObservable;

            // Once any single flag is set, all three lists are requested, not only the kinds that
            // were flagged.
            tagApiService=new TagApiService(dataStoreFactory.getContext());
            tagService=(TagApiService.TagService) tagApiService.getService();
            TagRequest tagRequest= buildTagRequest();
            tagServiceObservable= tagService.getTagList(tagRequest);

            CategoryApiService categoryApiService;
            CategoryApiService.CategoryService categoryService;
            Observable<CategoryResponse> categoryServiceObservable;

            categoryApiService=new CategoryApiService(dataStoreFactory.getContext());
            categoryService=(CategoryApiService.CategoryService) categoryApiService.getService();
            CategoryRequest categoryRequest= buildCategoryRequest();
            categoryServiceObservable= categoryService.getCategoryList(categoryRequest);

            PartnerApiService partnerApiService;
            PartnerApiService.PartnerService partnerService;
            Observable<PartnerResponse> partnerServiceObservable;

            partnerApiService=new PartnerApiService(dataStoreFactory.getContext());
            partnerService=(PartnerApiService.PartnerService) partnerApiService.getService();
            PartnerRequest partnerRequest= buildPartnerRequest();
            partnerServiceObservable= partnerService.getPartnerList(partnerRequest);

            // zip waits for one response from each service before calling DbUpdater. An error from
            // any of the three calls ends the whole chain with that error.
            voidObservable= Observable.zip(tagServiceObservable, categoryServiceObservable, partnerServiceObservable, new DbUpdater(dataStoreFactory));
        }
        return voidObservable;
    }

    /**
     * The request carries the stored tag last-modify date, which is empty after a failed database
     * update.
     */
    private TagRequest buildTagRequest() {
        TagRequest tagRequest= new TagRequest();
        TagRequestData tagRequestData= new TagRequestData(CustomerDataStore.getInstance(dataStoreFactory.getContext()).getTagsLastModifyDate());
        tagRequest.setData(tagRequestData);
        return tagRequest;
    }

    /**
     * Same pattern as buildTagRequest, using the stored category date.
     */
    private CategoryRequest buildCategoryRequest() {
        CategoryRequest categoryRequest= new CategoryRequest();
        CategoryRequestData categoryRequestData= new CategoryRequestData(CustomerDataStore.getInstance(dataStoreFactory.getContext()).getCategoriesLastModifyDate());
        categoryRequest.setData(categoryRequestData);
        return categoryRequest;
    }

    /**
     * Same pattern as buildTagRequest, using the stored partner date.
     */
    private PartnerRequest buildPartnerRequest() {
        PartnerRequest partnerRequest= new PartnerRequest();
        PartnerRequestData partnerRequestData= new PartnerRequestData(CustomerDataStore.getInstance(dataStoreFactory.getContext()).getPartnerLastModifyDate());
        partnerRequest.setData(partnerRequestData);
        return partnerRequest;
    }
}
