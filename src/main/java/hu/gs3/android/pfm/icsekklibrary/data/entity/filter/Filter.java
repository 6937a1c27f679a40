/*
 * Holds the user's transaction list filter, which is changed through setters and through the live
 * category and tag lists. The date bounds are fixed when the object is created and do not move
 * with the clock. A null partner or amount bound means that side is not limited.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.filter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Transaction list filter. A new filter covers the current month up to the end of today, with no partner,
 * category, tag or amount limit.
 */
public class Filter {

    private Partner partner;
    /**
     * Built from the clock at creation. For example, at 15 March 14:20 it gives 1 March
     * 00:00:00.000.
     */
    private DateTime fromDate = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
    /**
     * Takes the maximum millisecond of the current day. At 15 March 14:20 that is 15 March
     * 23:59:59.999.
     */
    private DateTime toDate = DateTime.now().millisOfDay().withMaximumValue();
    /**
     * Final and returned by reference, so callers add or remove items on this list itself.
     */
    private final List<Category> categories = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Boxed so that null can mean no lower bound; toAmount does the same for the upper bound.
     */
    private Long fromAmount;
    private Long toAmount;

    public Partner getPartner() {
        return partner;
    }

    public void setPartner(Partner partner) {
        this.partner = partner;
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(DateTime fromDate) {
        this.fromDate = fromDate;
    }

    public DateTime getToDate() {
        return toDate;
    }

    public void setToDate(DateTime toDate) {
        this.toDate = toDate;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public Long getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(Long fromAmount) {
        this.fromAmount = fromAmount;
    }

    public Long getToAmount() {
        return toAmount;
    }

    public void setToAmount(Long toAmount) {
        this.toAmount = toAmount;
    }
}
