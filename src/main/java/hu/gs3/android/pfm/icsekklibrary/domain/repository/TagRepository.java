package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * The {@code TagRepository} interface provides access function to get {@link Tag} list.
 */
public interface TagRepository {

    /**
     * Getting tags from the server.
     *
     * @param customerId the customers identifier.
     * @return {@link Observable} object containing {@link java.util.List} of {@link Tag} as a response.
     */
    Observable<List<Tag>> getTags(final String customerId);

    /**
     * Gets the filtered tag list.
     *
     * @param customerId the customers identifier.
     * @param tagsRequested the list of {@link Tag} to be returned
     * @return {@link Observable} object containing {@link java.util.List} of {@link Tag} as a response.
     */
    Observable<List<Tag>> getFilteredTags(final String customerId, final ArrayList<Tag> tagsRequested);
}
