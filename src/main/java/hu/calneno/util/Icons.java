/*
 * Decodes bundled image files into Bitmap constants once, when the class is first initialised, and
 * serves a cached per-locale icon. loadAsset fetches bytes by plain file name from the index
 * returned by RawResourceStore.loadIndex. loadLocalizedAsset instead passes the platform string
 * from PaymentConfig, together with the name, to loadWithFallback. Both loaders decode with
 * BitmapFactory, and a constant stays null when its bytes are not found or cannot be decoded.
 * localeIcon keeps one bitmap and its locale in static fields and reloads only when the requested
 * locale changes.
 */
package hu.calneno.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hu.calneno.payment.PaymentConfig;

public final class Icons {
   private static final LogTag LOG = CheckBase.createTag(Icons.class, 0x4251_B2D0);

   public static final Bitmap BACKGROUND = loadLocalizedAsset("background.png");

   public static final Bitmap OK = loadAsset("ok.png");
   public static final Bitmap ERROR = loadAsset("error.png");

   /**
    * Cached bitmap for localeIcon, kept together with the locale it was loaded for; -1 means
    * nothing is cached.
    */
   private static Bitmap localeIconCache = null;
   private static int localeIconLocale = -1;

   public static final Bitmap READ_QR_CODE = loadLocalizedAsset("read_qr_code.png");
   public static final Bitmap READ_QR_CODE_PRESSED = loadLocalizedAsset("read_qr_code_pressed.png");
   public static final Bitmap HELP = loadLocalizedAsset("help.png");
   public static final Bitmap HELP_PRESSED = loadLocalizedAsset("help_pressed.png");
   public static final Bitmap PENDING = loadLocalizedAsset("pending.png");
   public static final Bitmap PENDING_PRESSED = loadLocalizedAsset("pending_pressed.png");
   public static final Bitmap PAID = loadLocalizedAsset("paid.png");
   public static final Bitmap PAID_PRESSED = loadLocalizedAsset("paid_pressed.png");
   public static final Bitmap TEMPLATES = loadLocalizedAsset("templates.png");
   public static final Bitmap TEMPLATES_PRESSED = loadLocalizedAsset("templates_pressed.png");

   public static final Bitmap SETTINGS_BUTTON = loadLocalizedAsset("settings.png");
   public static final Bitmap SETTINGS_BUTTON_PRESSED = loadLocalizedAsset("settings_pressed.png");

   public static final Bitmap TOPUP = loadLocalizedAsset("topup.png");
   public static final Bitmap TOPUP_PRESSED = loadLocalizedAsset("topup_pressed.png");

   public static final Bitmap PARKING_ICON = Icons.loadAsset("parking_icon.png");

   public static final Bitmap MAIN_MENU = Icons.loadLocalizedAsset("csekkolo_fomenu.png");
   public static final Bitmap INCOME_EXPENSE = Icons.loadLocalizedAsset("kiadasok_es_bevetelek.png");
   public static final Bitmap BUDGET = Icons.loadLocalizedAsset("koltsegkeret.png");
   public static final Bitmap MANUAL_TRANSACTION = Icons.loadLocalizedAsset("kezi_tranzakcio.png");
   public static final Bitmap PAST_PAYMENTS = Icons.loadLocalizedAsset("korabbi_fizeteseim.png");

   public static final Bitmap BUTTON_ICON_OK = Icons.loadLocalizedAsset("button_icon_ok.png");
   public static final Bitmap BUTTON_ICON_KO = Icons.loadLocalizedAsset("button_icon_ko.png");
   public static final Bitmap BUTTON_ICON_BACK = Icons.loadLocalizedAsset("button_icon_back.png");
   public static final Bitmap BUTTON_ICON_SAVE = Icons.loadLocalizedAsset("button_icon_save.png");
   public static final Bitmap BUTTON_ICON_QR = Icons.loadAsset("button_icon_qr.png");

   public static final Bitmap LIST_ITEM = Icons.loadAsset("list_item.png");

   public static final Bitmap ARROW = Icons.loadAsset("arrow.png");

   public static final Bitmap MENU_ITEM = Icons.loadLocalizedAsset("menu_item.png");
   public static final Bitmap MENU_ITEM_SELECTED = Icons.loadLocalizedAsset("menu_item_selected.png");

   public static final Bitmap ICON_EDIT = Icons.loadAsset("icon_edit.png");
   public static final Bitmap ICON_DELETE = Icons.loadAsset("icon_delete.png");

   /**
    * Same file name as SETTINGS_BUTTON, but read through loadEntry rather than through
    * loadWithFallback with the platform prefix.
    */
   public static final Bitmap SETTINGS_ICON = loadAsset("settings.png");
   public static final Bitmap ENVELOPE = Icons.loadAsset("envelop.png");

   public static final Bitmap HELP_ICON = Icons.loadAsset("help.png");

   public static final Bitmap CAMERA = Icons.loadAsset("camera.png");

   public static final Bitmap loadAsset(String fileName) {
      byte[] rawData = RawResourceStore.loadIndex().loadEntry(fileName);
      // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so a null result
      // covers both a missing entry and an undecodable image.
      return rawData == null ? null : passThrough(BitmapFactory.decodeByteArray(rawData, 0, rawData.length));
   }

   public static final Bitmap loadLocalizedAsset(String fileName) {
      String pfx = PaymentConfig.getPlatform();
      byte[] rawData = RawResourceStore.loadIndex().loadWithFallback(pfx, fileName);
      return rawData == null ? null : passThrough(BitmapFactory.decodeByteArray(rawData, 0, rawData.length));
   }

   /**
    * Returns its argument unchanged; both loaders route every decoded bitmap through it.
    */
   public static final Bitmap passThrough(Bitmap bitmap) {
      return bitmap;
   }

   public static Bitmap localeIcon(int activeLocale) {
      // A null cache, including one left by a failed load, resets the locale to -1 so the next
      // call tries to load again.
      if (localeIconCache == null) {
         localeIconLocale = -1;
      }

      if (localeIconLocale != activeLocale) {
         localeIconLocale = activeLocale;
         // Only locale 1 selects "icsekk_hu.png", and every other value selects "icsekk_en.png".
         // Switching from 1 to 2 reloads, and so does switching from 2 to 3, even though both map
         // to the same file.
         localeIconCache = loadAsset("icsekk_" + (activeLocale == 1 ? "hu" : "en") + ".png");
      }

      return localeIconCache;
   }

   private Icons() {

   }
}
