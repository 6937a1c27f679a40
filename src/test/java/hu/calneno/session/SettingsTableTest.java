/*
 * Writes four settings values, closes the database and expects them back from the file. After
 * close, the first read gives the default null but leaves the database open again, and the reads
 * after it return the stored values.
 */
package hu.calneno.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hu.calneno.storage.FileStorage;

/** The settings row, kept in the scrambled DCSDB file through TableStore and FileStorage. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTableTest {

	@Test
	public void settingsRowIsReadBackAfterReopening() {
		// FileStorage needs the application context before the database can reach its file.
		FileStorage.getInstance().setContext(RuntimeEnvironment.getApplication());
		Database db = Database.getInstance();
		SettingsTable settings = db.getSettings();
		settings.setUserId("C1234");
		settings.setLanguage(1);
		settings.setPaymentVerificationEmail("user@example.hu");
		settings.setCameraConfig(new byte[] { 7, 9 });
		assertTrue(db.isCreated());

		db.close();
		assertEquals(null, settings.getUserId(null));
		assertTrue(db.isOpen());

		assertEquals("C1234", settings.getUserId(null));
		assertEquals(1, settings.getLanguage(-1));
		assertEquals("user@example.hu", settings.getPaymentVerificationEmail(null));
		assertArrayEquals(new byte[] { 7, 9 }, settings.getCameraConfig());
	}
}
