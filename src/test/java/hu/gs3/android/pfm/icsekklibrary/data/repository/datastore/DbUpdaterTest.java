/*
 * Feeds DbUpdater hand-built tag, category and partner replies, each with a checksum made by
 * response, and checks pfm.db and the customer store afterwards. The first test adds rows, then
 * merges and deletes tags with agreeing checksums, so the rows and the logged flag stay. The
 * second sends a partner checksum that does not match its row, so it expects the partner table
 * emptied, its last-modify date cleared and the logged flag dropped.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponse;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.CategoryFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.PartnerFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.TagFacade;

import java.util.List;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reference-data rule: the server's ADD/MERGE/DELETE rows go into pfm.db, and a table whose
 * rows (by id) and salt do not give the server's CRC32 is wiped and forces a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class DbUpdaterTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Gson gson = new Gson();
	private final CustomerDataStore customer = CustomerDataStore.getInstance(context);
	/**
	 * Each call takes the tag, category and partner replies in that order.
	 */
	private final DbUpdater dbUpdater = new DbUpdater(new TagDataStoreFactory(context));

	@Test
	public void appliesAddMergeAndDeleteWhenTheChecksumAgrees() throws Exception {
		customer.setLogged(true);
		dbUpdater.call(
				response(TagResponse.class, "tagList", "{id:'t1',text:'Holiday',operation:ADD},{id:'t2',text:'Car',operation:ADD}", "t1Holidayt2Car"),
				response(CategoryResponse.class, "categoryList", "{id:5,income:false,color:'#112233',text:{hu:'Etel',en:'Food'},operation:ADD}", "5EtelFood#112233"),
				response(PartnerResponse.class, "partnerList", "{id:7,partnerName:'Shop',categoryId:5,operation:ADD}", "7Shop5"));
		dbUpdater.call(
				response(TagResponse.class, "tagList", "{id:'t1',text:'Travel',operation:MERGE},{id:'t2',text:'Car',operation:DELETE}", "t1Travel"),
				response(CategoryResponse.class, "categoryList", "", ""),
				response(PartnerResponse.class, "partnerList", "", ""));

		List<Tag> tags = new TagFacade(context).findAll();
		assertEquals(1, tags.size());
		assertEquals("Travel", tags.get(0).getName());
		assertEquals("Food", new CategoryFacade(context).findAll().get(0).getLangEn());
		assertEquals(1, new PartnerFacade(context).findAll().size());
		// The reply's lastModifyDate, 'date', is stored as the tags' last-modify date.
		assertEquals("date", customer.getTagsLastModifyDate());
		assertTrue(customer.isLogged());
	}

	@Test
	public void aWrongChecksumWipesTheTableAndClearsTheLoggedFlag() throws Exception {
		customer.setLogged(true);
		dbUpdater.call(
				response(TagResponse.class, "tagList", "", ""),
				response(CategoryResponse.class, "categoryList", "", ""),
				response(PartnerResponse.class, "partnerList", "{id:7,partnerName:'Shop',categoryId:5,operation:ADD}", "7Shop6"));

		assertTrue(new PartnerFacade(context).findAll().isEmpty());
		assertEquals("", customer.getPartnerLastModifyDate());
		assertFalse(customer.isLogged());
	}

	/**
	 * A reply whose checksum is the hex CRC32 of the given row values followed by the app's salt.
	 */
	private <T> T response(Class<T> type, String listName, String rows, String checksummedValues) {
		CRC32 crc = new CRC32();
		// CRC32 over the values with the app's salt string appended, written by Long.toHexString
		// as lowercase hex without leading zeros; Gson's fromJson accepts the unquoted names and
		// single quotes because it parses leniently.
		crc.update((checksummedValues + context.getString(R.string.salt)).getBytes());
		return gson.fromJson("{success:true,data:{" + listName + ":[" + rows + "],lastModifyDate:'date',checksum:'"
				+ Long.toHexString(crc.getValue()) + "'}}", type);
	}
}
