/*
 * Singleton main menu of the payment module. It builds one item per feature: a BitmapButton on a
 * ScrollMenuPage in debug mode, otherwise a ListItem on a SelectionMenu. It fills the menu from
 * comma-separated menu codes split into a featured group and an other group. rebuildMenu adds
 * items according to those codes and to session and settings flags, and it runs again whenever the
 * codes or the EULA flag change. Selecting an item either opens a screen directly or enqueues a
 * request on Font, whose answer comes back through onResult and can lead on to openTemplate and a
 * confirmation handled in callBack. onDisplay shows a banner stored by setPendingBanner once, in a
 * sliding dialog, and registers for push once until reset.
 */
package hu.calneno.payment;

import activities.PFMFragmentActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.account.AccountPaymentView;
import hu.calneno.config.SessionProxy;
import hu.calneno.consent.EulaPresenter;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.payment.qr.PaymentController;
import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.BitmapButton;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.ImageItem;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.MenuDelegate;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.ScrollMenuPage;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.ui.TextItem;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.MathUtils;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Vector;

public final class MainScreen implements CallBack, ResultListener, MenuDelegate {
   /**
    * Log tag that BannerShower and DialogAnimator also use for their error reports.
    */
   static final LogTag TAG = CheckBase.createTag(MainScreen.class, 1106461672);
   /**
    * Created when the class initialises, so the constructor, including creation of the menu
    * screen, runs on the first use of MainScreen.
    */
   private static final MainScreen INSTANCE = new MainScreen();
   /**
    * Field initialisers run before the constructor body, so these two items exist before the rest.
    * Each item's kind, BitmapButton or ListItem, is fixed by PaymentConfig.isDebug when it is
    * created.
    */
   private final Object pendingItem = createItemWithIcons(Icons.PENDING, Icons.PENDING_PRESSED, 4);
   private final Object paidItem = createItemWithIcons(Icons.PAID, Icons.PAID_PRESSED, 5);
   private final Object statusItem;
   private final Object helpItem;
   private final Object digiCsekkItem;
   private final Object digiBillItem;
   private final Object digiParkItem;
   private final Object digiMobilItem;
   private final Object digiGameItem;
   private final Object digiBizItem;
   private final Object listItem;
   private final Object reportItem;
   private final Object analysisItem;
   private final Object budgetItem;
   private final Object manualTransactionItem;
   /**
    * Set by the first onDisplay so that push registration happens once; reset clears it to allow
    * another registration.
    */
   private boolean started;
   /**
    * Codes in display order as split from the comma list; empty until setMenuCodes runs.
    * selectMenuCode moves one code to the front.
    */
   private String[] menuCodes = new String[0];
   private String[] featuredCodes = new String[0];
   /**
    * [0] holds the featured codes and [1] the rest, as built by partitionMenuCodes. rebuildMenu
    * checks most feature codes against [0] only, while isMenuCodeAvailable accepts either group.
    */
   private String[][] partitionedCodes;
   /**
    * Row chosen in openTemplate, kept so that callBack can build a transaction from it after the
    * zero-amount confirmation.
    */
   private XmlNode template;
   /**
    * Id given to onIndexSelected; once the pending list loads, onResult first opens the row whose
    * TransactionID equals it.
    */
   private String transactionId;
   private BaseScreen screen;
   /**
    * Non-null only while the zero-amount confirmation is open; callBack matches the event source
    * against it and then clears it.
    */
   private MessageBox confirmDialog;
   /**
    * Unescaped banner text waiting for the next onDisplay; cleared as soon as it is scheduled.
    */
   private String pendingBanner;
   /**
    * Item that onReset selects again, set by selectPendingItem.
    */
   private Object pendingSelection;

   public static final MainScreen getInstance() {
      return INSTANCE;
   }

   private MainScreen() {
      this.statusItem = createItemWithIcons(Icons.SETTINGS_BUTTON, Icons.SETTINGS_BUTTON_PRESSED, 6);
      this.helpItem = createItemWithIcons(Icons.HELP, Icons.HELP_PRESSED, 123);
      this.digiCsekkItem = createItemWithIcons(Icons.READ_QR_CODE, Icons.READ_QR_CODE_PRESSED, 69);
      this.digiBillItem = createItemWithIcons(Icons.TEMPLATES, Icons.TEMPLATES_PRESSED, 134);
      this.digiParkItem = createItem(135);
      this.digiMobilItem = createItemWithIcons(Icons.TOPUP, Icons.TOPUP_PRESSED, PaymentConfig.isDebug() ? 185 : 136);
      this.digiGameItem = createItem(138);
      this.digiBizItem = createItem(139);
      // These follow the debug mode like the other items.
      this.listItem = createItemWithBitmap(Icons.PARKING_ICON, 186);
      this.reportItem = createItemWithBitmap(Icons.MAIN_MENU, 223);
      this.analysisItem = createItemWithBitmap(Icons.INCOME_EXPENSE, 254);
      this.budgetItem = createItemWithBitmap(Icons.BUDGET, 255);
      this.manualTransactionItem = createItemWithBitmap(Icons.MANUAL_TRANSACTION, 256);
      // Both groups start empty, so isMenuCodeAvailable and rebuildMenu can index [0] and [1]
      // before setMenuCodes is ever called.
      this.partitionedCodes = new String[][]{new String[0], new String[0]};
      // The menu itself, also when built in a partner's (test mode) start, where getScreen gives InvoiceForm.
      this.getScreen();
      // The id 3 given to this command is the value that onIndexSelected(int) answers by finishing
      // the application with a false result.
      this.screen.setRightCommand(Icons.BUTTON_ICON_KO, 3);
      this.screen.setMenuDelegate(this);
   }

   private Object createItem(int id) {
      return createItemWithIcons(null, null, id);
   }

   /**
    * The same bitmap serves as both the normal and the pressed image.
    */
   private Object createItemWithBitmap(Bitmap icon, int id) {
      return createItemWithIcons(icon, icon, id);
   }

   /**
    * Debug mode gets a BitmapButton with separate normal and pressed images; otherwise a ListItem
    * keeps only the normal image. Callers store the result as Object, and setItemEnabled, indexOf
    * and selectItem cast it back, so the item kind must match the screen kind that getScreen picks
    * from the same flag.
    */
   private Object createItemWithIcons(Bitmap normal, Bitmap pressed, int id) {
      return PaymentConfig.isDebug() ? new BitmapButton(normal, pressed, id) : new ListItem(normal, id);
   }

   /**
    * Creates the menu lazily, using the same debug check as createItemWithIcons so that item and
    * screen types agree. In test mode the menu is still created, but InvoiceForm is returned in
    * its place.
    */
   public BaseScreen getScreen() {
      if (this.screen == null) {
         if (PaymentConfig.isDebug()) {
            this.screen = new ScrollMenuPage(PaymentConfig.getDebugCode(), true);
         } else {
            this.screen = new SelectionMenu(PaymentConfig.getDebugCode(), true);
         }
      }

      return SessionProxy.getInstance().isTestMode() ? InvoiceForm.getInstance() : this.screen;
   }

   /**
    * Lets the next onDisplay register the push listener again.
    */
   public void reset() {
      this.started = false;
   }

   /**
    * Null lists count as empty. For example, codes "A,B,C" with featured "A,C" first split into
    * featured [A,C] and others [B]. Because B is the only other code, it joins the featured group,
    * giving [A,C,B] and [].
    */
   public void setMenuCodes(String codes, String featuredCodes) {
      if (codes == null) {
         codes = "";
      }

      if (featuredCodes == null) {
         featuredCodes = "";
      }

      this.menuCodes = StringUtils.split(codes, ",", true);
      this.featuredCodes = StringUtils.split(featuredCodes, ",", true);
      this.partitionedCodes = this.partitionMenuCodes();
      this.rebuildMenu();
   }

   /**
    * Acts only when the pending item is on the menu. Because indexOf reports -1 for any screen
    * other than a SelectionMenu, nothing happens in debug or test mode. Storing the item lets
    * onReset select it again.
    */
   public void selectPendingItem() {
      if (this.indexOf(this.pendingItem) >= 0) {
         this.selectItem(this.pendingItem);
         this.pendingSelection = this.pendingItem;
      }

   }

   /**
    * Returns -1 when the item is absent or the screen is not a SelectionMenu. The ListItem cast
    * matches the non-debug items that a SelectionMenu holds.
    */
   private int indexOf(Object item) {
      BaseScreen screen = this.getScreen();
      int index = -1;
      if (screen instanceof SelectionMenu) {
         index = ((SelectionMenu)screen).indexOfItem((ListItem)item);
      } else if (screen instanceof ScrollMenuPage) {
      }

      return index;
   }

   private void selectItem(Object item) {
      BaseScreen screen = this.getScreen();
      if (screen instanceof SelectionMenu) {
         ((SelectionMenu)screen).setLastSelected((ListItem)item);
      } else if (screen instanceof ScrollMenuPage) {
      }

   }

   /**
    * Asks whichever menu type is in use to update its soft commands; rebuildMenu calls this before
    * adding items.
    */
   private void refreshScreen() {
      BaseScreen screen = this.getScreen();
      if (screen instanceof SelectionMenu) {
         ((SelectionMenu)screen).updateSoftCommands();
      } else if (screen instanceof ScrollMenuPage) {
         ((ScrollMenuPage)screen).updateSoftCommands();
      }

   }

   /**
    * Restores the selection stored by selectPendingItem once, then forgets it.
    */
   @Override
   public void onReset() {
      if (this.pendingSelection != null) {
         this.selectItem(this.pendingSelection);
         this.pendingSelection = null;
      }

   }

   /**
    * Blank text is stored unchanged, so onDisplay's blank check skips it; other text is
    * XML-unescaped here rather than at display time.
    */
   protected void setPendingBanner(String pendingBanner) {
      if (!StringUtils.isBlank(pendingBanner)) {
         pendingBanner = StringUtils.unescapeXml(pendingBanner);
      }

      this.pendingBanner = pendingBanner;
   }

   final void showBanner(String content) {
      // Runs on the screen's handler through BannerShower. It builds a white vertical dialog
      // holding the message and a centred button that dismisses it, then opens the dialog above
      // the screen and starts the slide.
      Context context = UiThreadHelper.getInstance().getContext();
      final Dialog dlg = new Dialog(context);
      LinearLayout layout = new LinearLayout(context);
      layout.setPadding(ContentPage.PADDING, ContentPage.PADDING, ContentPage.PADDING, ContentPage.PADDING);
      // 1 is LinearLayout.VERTICAL, and the colour -1 is opaque white.
      layout.setOrientation(1);
      layout.setBackgroundColor(-1);
      LabelView label = new LabelView(Strings.getText(content), true);
      label.setPreferredWidth(ContentPage.getAvailableWidth() - ContentPage.PADDING * 4);
      label.setAlign(0);
      layout.addView(label);
      LinearLayout layout2 = new LinearLayout(context);
      layout2.setOrientation(1);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 17 is Gravity.CENTER, so the
      // button row spans the width and centres its content.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      params.gravity = 17;
      layout2.setLayoutParams(params);
      Button button = new Button(UiThreadHelper.getInstance().getContext());
      // The spaces widen the button around its caption.
      button.setText("      " + Strings.getString(1) + "      ");
      View.OnClickListener clickListener = new DismissClickListener(this, dlg);
      button.setOnClickListener(clickListener);
      LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
      params2.gravity = 17;
      button.setLayoutParams(params2);
      layout2.addView(button);
      layout.addView(layout2);
      // Feature 1 is Window.FEATURE_NO_TITLE; Android requires it to be requested before
      // setContentView.
      dlg.requestWindowFeature(1);
      dlg.setContentView(layout);
      // Start above the screen; the animator slides it down to y = 0
      WindowManager.LayoutParams attrs = dlg.getWindow().getAttributes();
      attrs.y = -999;
      dlg.getWindow().setAttributes(attrs);
      dlg.show();
      // attrs is shared with the animator and its posted updaters, which change y in place and
      // apply it again each step.
      this.startDialogAnimation(dlg, attrs);
   }

   private void startDialogAnimation(Dialog dlg, WindowManager.LayoutParams attrs) {
      // The animator runs on a new thread so that its sleeps do not block the UI thread; the
      // window changes themselves are posted back through the screen's handler.
      Runnable runnable = new DialogAnimator(this, attrs, dlg);
      (new Thread(runnable)).start();
   }

   @Override
   public void onDisplay() {
      // The banner is taken and cleared before posting, so it is shown once, 666 ms after display.
      if (!StringUtils.isBlank(this.pendingBanner)) {
         String content = this.pendingBanner;
         this.pendingBanner = null;
         ((BaseScreen)this.getScreen()).getHandler().postDelayed(new BannerShower(this, content), 666L);
      }

      // Push registration happens on the first display after construction or after reset.
      if (!this.started) {
         this.started = true;
         PushBootstrap.registerPushListener();
      }

   }

   /**
    * Keeps menuCodes order within each group, and a code listed twice appears twice. Featured
    * codes that are not among the menu codes are ignored.
    */
   private String[][] partitionMenuCodes() {
      Vector featured = new Vector();
      Vector others = new Vector();

      for(int i = 0; i < this.menuCodes.length; ++i) {
         if (MathUtils.containsString(this.featuredCodes, this.menuCodes[i])) {
            featured.addElement(this.menuCodes[i]);
         } else {
            others.addElement(this.menuCodes[i]);
         }
      }

      // A single leftover code is shown with the featured ones
      if (others.size() == 1) {
         featured.addElement(others.elementAt(0));
         others.removeAllElements();
      }

      String[] featuredArray = new String[featured.size()];
      featured.copyInto(featuredArray);
      String[] othersArray = new String[others.size()];
      others.copyInto(othersArray);
      return new String[][]{featuredArray, othersArray};
   }

   /**
    * Drops every occurrence of the code. An absent code leaves the list unchanged, but the menu is
    * still rebuilt.
    */
   public void removeMenuCode(String menuCode) {
      Vector codes = new Vector();

      for(int i = 0; i < this.menuCodes.length; ++i) {
         if (!this.menuCodes[i].equals(menuCode)) {
            codes.addElement(this.menuCodes[i]);
         }
      }

      this.menuCodes = new String[codes.size()];
      codes.copyInto(this.menuCodes);
      this.partitionedCodes = this.partitionMenuCodes();
      this.rebuildMenu();
   }

   /**
    * Moves the code to the front, adding it if absent. For example, menuCodes [A,B] with "B"
    * becomes [B,A], and with "C" becomes [C,A,B]. The new order is stored and partitioned before
    * the menu is rebuilt.
    */
   public void selectMenuCode(String menuCode) {
      Vector codes = new Vector();
      codes.addElement(menuCode);

      for(int i = 0; i < this.menuCodes.length; ++i) {
         if (!this.menuCodes[i].equals(menuCode)) {
            codes.addElement(this.menuCodes[i]);
         }
      }

      this.menuCodes = new String[codes.size()];
      codes.copyInto(this.menuCodes);
      this.partitionedCodes = this.partitionMenuCodes();
      if (!this.isMenuCodeAvailable(menuCode)) {
         throw new RuntimeException();
      } else {
         this.rebuildMenu();
      }
   }

   /**
    * True when the code is in either group, so availability follows menuCodes rather than the
    * featured list.
    */
   public boolean isMenuCodeAvailable(String menuCode) {
      return MathUtils.containsString(this.partitionedCodes[0], menuCode) || MathUtils.containsString(this.partitionedCodes[1], menuCode);
   }

   /**
    * Each item is added through setItemEnabled, which sets its enabled flag and appends it to the
    * screen. Items whose condition fails are not added at all. The items are added in a fixed
    * order, and the method returns the screen's refresh result.
    */
   public BaseScreen rebuildMenu() {
      this.refreshScreen();
      boolean eulaAccepted = Database.getInstance().getSettings().isEulaAccepted();
      // The QR item needs DIGICSEKK among the featured codes and a scanner; it is then added, but
      // it stays disabled until the EULA is accepted.
      boolean isQrCodeEnabled = MathUtils.containsString(this.partitionedCodes[0], "DIGICSEKK") && PCardQrCodec.getInstance().hasScanner();
      if (isQrCodeEnabled) {
         this.setItemEnabled(this.digiCsekkItem, eulaAccepted);
      }

      // The template item needs an authenticated session, DIGIBILL in either group and at least
      // one stored template.
      if (SessionProxy.getInstance().isAuthenticated() && this.isMenuCodeAvailable("DIGIBILL") && Database.getInstance().getTemplates().getRows().size() > 0) {
         this.setItemEnabled(this.digiBillItem, true);
      }

      // DIGIPARK adds listItem, which opens the account payment view when selected.
      if (MathUtils.containsString(this.partitionedCodes[0], "DIGIPARK")) {
         this.setItemEnabled(this.listItem, true);
      }

      if (MathUtils.containsString(this.partitionedCodes[0], "DIGIMOBIL")) {
         this.setItemEnabled(this.digiMobilItem, eulaAccepted);
      }

      if (MathUtils.containsString(this.partitionedCodes[0], "DIGIGAME")) {
         this.setItemEnabled(this.digiGameItem, true);
      }

      if (MathUtils.containsString(this.partitionedCodes[0], "DIGIBIZT")) {
         this.setItemEnabled(this.digiBizItem, true);
      }

      // The pending item is left out when the agent setting is on and, like the QR and top-up
      // items, follows EULA acceptance.
      if (!Database.getInstance().getSettings().isDigiagent()) {
         this.setItemEnabled(this.pendingItem, eulaAccepted);
      }

      // Paid, status and help items are always added and enabled.
      this.setItemEnabled(this.paidItem, true);
      this.setItemEnabled(this.statusItem, true);
      this.setItemEnabled(this.helpItem, true);
      SettingsTable sessionSettings = Database.getInstance().getSettings();
      // With PFM enabled, each PFM item follows its own setting. Without PFM, the report item
      // appears only while the PFM registration time is 0.
      if (sessionSettings.isPfmEnabled()) {
         if (sessionSettings.isPfmConstsIncomes()) {
            this.setItemEnabled(this.analysisItem, true);
         }

         if (sessionSettings.isPfmAppropriation()) {
            this.setItemEnabled(this.budgetItem, true);
         }

         if (sessionSettings.isPfmAddManualTransaction()) {
            this.setItemEnabled(this.manualTransactionItem, true);
         }
      } else if (sessionSettings.getPfmRegTime() == 0L) {
         this.setItemEnabled(this.reportItem, true);
      }

      BaseScreen screen = this.getScreen();
      // Only in live mode on a SelectionMenu are the agent logo and then the title line appended
      // after the items. The logo is added only for agents and only if its asset loads.
      if (PaymentConfig.isLive() && screen instanceof SelectionMenu) {
         if (Database.getInstance().getSettings().isDigiagent()) {
            Bitmap logo = Icons.loadLocalizedAsset("agent_logo.png");
            if (logo != null) {
               ImageItem image = new ImageItem(logo);
               image.setInteractive(false);
               ((SelectionMenu)screen).addItem(image);
            }
         }

         // The title line is display-only: it is neither clickable nor interactive.
         TextItem line = new TextItem(Strings.getText(getTitle()));
         line.setCentered(true);
         line.setFont(FontStyle.getBoldStyleAt(1, 0));
         line.setClickable(false);
         line.setInteractive(false);
         line.setInteractive(false);
         ((SelectionMenu)screen).addItem(line);
      }

      return screen.refresh();
   }

   /**
    * Outside live mode, the version is followed by the upper-cased environment and a label. For
    * example, version "1.0" in environment "test" gives "1.0 TEST " followed by the label.
    */
   public static String getTitle() {
      String title = SessionProxy.getInstance().getVersion();
      return !SessionProxy.getInstance().isLive() ? title + " " + SessionProxy.getInstance().getEnvironment().toUpperCase() + " " + Strings.getLabel() : title;
   }

   /**
    * Casts the item to match the screen: a BitmapButton for a debug ScrollMenuPage, or a ListItem
    * for a SelectionMenu, which also receives the screen as its menu. For InvoiceForm nothing
    * happens, and any other screen type is logged as an error.
    */
   private void setItemEnabled(Object item, boolean enabled) {
      BaseScreen screen = this.getScreen();
      if (PaymentConfig.isDebug() && screen instanceof ScrollMenuPage) {
         BitmapButton button = (BitmapButton)item;
         button.setEnabled(enabled);
         ((ScrollMenuPage)screen).addItem(button);
      } else if (screen instanceof SelectionMenu) {
         ListItem listItem = (ListItem)item;
         listItem.setMenu(screen);
         listItem.setEnabled(enabled);
         ((SelectionMenu)screen).addItem(listItem);
      } else if (!(screen instanceof InvoiceForm)) {
         CheckBase.error(TAG, "invalid main screen type");
      }

   }

   @Override
   public void onObjectSelected(Object object) {
      BaseScreen invoker;
      // Dispatches by identity against the stored items. The pending and paid items start a list
      // request through onIndexSelected with types 2 and 5, the action ids that onResult handles.
      if (object == this.digiCsekkItem) {
         invoker = this.getScreen();
         CsekkApplication.getInstance().startQrScan(PaymentController.getInstance(), invoker);
      } else if (object == this.pendingItem) {
         this.onIndexSelected(2, null);
      } else if (object == this.paidItem) {
         this.onIndexSelected(5, null);
      } else if (object == this.digiBillItem) {
         TopupListModel.getInstance().setTitleTextId(134);
         invoker = this.getScreen();
         // A nonzero result shows MainMenu; zero shows the list built from string 46.
         int actionId = MainMenu.getInstance().bind(TopupListModel.getInstance(), invoker, BillPaymentForm.getInstance(), 0, 1, -1, 2, -1);
         if (actionId != 0) {
            ScreenManager.getInstance().show(MainMenu.getInstance());
         } else {
            String[] options = StringUtils.split(Strings.getString(46), "\n", true);
            int labelId = TopupListModel.getInstance().getItemCount();
            ScreenManager.getInstance().showListWithIcons(labelId, options, null, -1, Icons.BUTTON_ICON_BACK, 2, this);
         }
      } else if (object == this.statusItem) {
         ScreenManager.getInstance().show(hu.calneno.consent2.MainScreen.getInstance().refresh());
      } else if (object == this.helpItem) {
         // Help shows WaitScreen while request 8 for "HELP" runs; onResult for 8 then shows the
         // answer text.
         ScreenManager.getInstance().show(WaitScreen.getInstance());
         Font.getInstance().enqueue(8, "HELP", this);
      } else if (object == this.digiMobilItem) {
         ProviderCategoryScreen.getInstance().loadCategories();
      } else if (object == this.listItem) {
         ScreenManager.getInstance().show(AccountPaymentView.getInstance().refresh());
      } else if (object == this.reportItem) {
         EulaPresenter.getInstance().show(this.getScreen());
      } else if (object == this.analysisItem) {
         PFMFragmentActivity.startAnalysisActivity();
      } else if (object == this.budgetItem) {
         PFMFragmentActivity.startBudgetActivity();
      } else if (object == this.manualTransactionItem) {
         PFMFragmentActivity.startManualTransactionActivity();
      }

   }

   /**
    * Type 2 asks for pending payments and any other type for paid ones, limited by the max-results
    * setting. For example, type 5 with a maximum of 20 sends {"PAID","20"}. The transaction id is
    * kept so that onResult can reopen one pending row.
    */
   public void onIndexSelected(int type, String transactionId) {
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      this.transactionId = transactionId;
      String paymentType = type == 2 ? "PENDING" : "PAID";
      String maxResults = Integer.toString(Database.getInstance().getSettings().getMaxResults());
      String[] params = new String[]{paymentType, maxResults};
      Font.getInstance().enqueue(type, params, this);
   }

   @Override
   public void onResult(int actionId, Object object) {
      BaseScreen invoker;
      BaseScreen screen;
      int index;
      // For 2 and 5, the object must be a String. "OK" means the body is taken from Font and
      // parsed. A parse error or any other response is split into lines and shown in a MessageBox
      // with a back button.
      if (actionId == 2) {
         invoker = this.getScreen();
         String response = (String)object;
         if (response.equals("OK")) {
            String error = PaymentTableModel.getInstance().parseResponse(Font.getInstance().takeResponseBytes());
            if (error == null) {
               PaymentSelection.getInstance().clear();
               // A bind result of 0 means an empty list, shown with string 46. Otherwise the row
               // with the remembered transaction id opens first, then row 0 if the result is 1 and
               // that row is enabled, and in all other cases MainMenu shows the list.
               int result = MainMenu.getInstance().bind(PaymentTableModel.getInstance(), invoker, this, 0, -1, 2, 1, -1);
               if (result == 0) {
                  String[] captions = StringUtils.split(Strings.getString(46), "\n", true);
                  index = PaymentTableModel.getInstance().getItemCount();
                  screen = new MessageBox(index, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
               } else {
                  index = PaymentTableModel.getInstance().indexOfValue("TransactionID", this.transactionId);
                  if (index > -1) {
                     // openTemplate shows its own screen, so the shared show at the end is
                     // skipped.
                     this.openTemplate(index);
                     return;
                  }

                  if (result == 1 && PaymentTableModel.getInstance().isEnabledAt(0)) {
                     this.openTemplate(0);
                     return;
                  }

                  screen = MainMenu.getInstance();
               }
            } else {
               String[] captions = StringUtils.split(error, "\n", true);
               screen = new MessageBox(4, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
            }
         } else {
            String[] captions = StringUtils.split(response, "\n", true);
            screen = new MessageBox(4, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
         }

         ScreenManager.getInstance().show(screen);
      } else if (actionId == 5) {
         invoker = this.getScreen();
         String response = (String)object;
         if (response.equals("OK")) {
            String error = InvoiceTableModel.getInstance().parseResponse(Font.getInstance().takeResponseBytes());
            if (error != null) {
               String[] captions = StringUtils.split(error, "\n", true);
               screen = new MessageBox(5, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
            } else {
               // For paid invoices, a bind result of 0 shows the empty-list message from string
               // 46; otherwise MainMenu shows the table.
               index = MainMenu.getInstance().bind(InvoiceTableModel.getInstance(), invoker, this, 0, -1, 3, 1, 2);
               if (index == 0) {
                  String[] captions = StringUtils.split(Strings.getString(46), "\n", true);
                  int labelId = InvoiceTableModel.getInstance().getItemCount();
                  screen = new MessageBox(labelId, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
               } else {
                  screen = MainMenu.getInstance();
               }
            }
         } else {
            String[] captions = StringUtils.split(response, "\n", true);
            screen = new MessageBox(5, captions, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
         }

         ScreenManager.getInstance().show(screen);
      } else if (actionId == 8) {
         // For help, the text is the second element of a String[] answer; any other object leaves
         // the text null.
         String text = null;
         if (object instanceof String[]) {
            String[] answer = (String[])object;
            text = answer[1];
         }

         invoker = this.getScreen();
         HtmlPage.getInstance().showText(123, text, invoker, false, false);
      }

   }

   @Override
   public void callBack(Object source, Object data) {
      if (source == PaymentTableModel.getInstance()) {
         if (data instanceof Integer) {
            this.openTemplate((Integer)data);
         } else {
            BaseScreen screen = this.getScreen();
            ScreenManager.getInstance().show(screen);
         }
      } else {
         if (source == InvoiceTableModel.getInstance()) {
            int index = (Integer)data;
            XmlNode row = InvoiceTableModel.getInstance().getRow(index);
            Home home = Home.getInstance();
            ScreenManager.getInstance().show(home.showInvoice(row, MainMenu.getInstance()));
         } else if (source == this.confirmDialog) {
            this.confirmDialog = null;
            BaseScreen screen = MainMenu.getInstance();
            // Only the answer that is string 33 builds a Row from the stored template and opens it
            // in BillPaymentForm; any other answer returns to MainMenu.
            if (data == Strings.getString(33)) {
               Row transaction = InvoiceForm.buildTemplate(this.template);
               BaseScreen parent = this.getScreen();
               BillPaymentForm.getInstance().showTransaction(transaction, true, false, null, parent, Icons.BUTTON_ICON_SAVE, 152, true);
               screen = BillPaymentForm.getInstance();
            }

            ScreenManager.getInstance().show(screen);
         } else if (data == Strings.getString(2)) {
            BaseScreen screen = this.getScreen();
            ScreenManager.getInstance().show(screen);
         } else if (data == Strings.getString(3)) {
            CsekkApplication.getInstance().finishWithResult(false);
         }

      }
   }

   private void openTemplate(int index) {
      // Stores the row, then opens it in InvoiceForm with MainMenu as parent. The exception is
      // when TemplateAllowed reads "true" in any case and Osszeg is written exactly as 0, 0.0 or
      // 0.00; then a confirmation is shown and callBack continues. An amount of "5" or "0.000"
      // skips the confirmation.
      this.template = PaymentTableModel.getInstance().getRow(index);
      String allowed = XmlDocumentParser.getString(this.template, "TemplateAllowed", "false").toLowerCase();
      if (allowed.equals("true")) {
         String totalAmount = XmlDocumentParser.getString(this.template, "Osszeg");
         // A zero amount needs confirmation before the template is used
         if (totalAmount.equals("0") || totalAmount.equals("0.0") || totalAmount.equals("0.00")) {
            String[] captions = StringUtils.split(Strings.getString(154), "\n", true);
            this.confirmDialog = new MessageBox(30, captions, Icons.BUTTON_ICON_KO, 32, Icons.OK, 33, this);
            ScreenManager.getInstance().show(this.confirmDialog);
            return;
         }
      }

      String bankId = Database.getInstance().getSettings().getBankId(null);
      BaseScreen parent = MainMenu.getInstance();
      InvoiceForm.getInstance().showInvoice(bankId, this.template, parent, false, true, false, false);
      ScreenManager.getInstance().show(InvoiceForm.getInstance());
   }

   @Override
   public void onIndexSelected(int index) {
      // Only index 3 is handled, finishing the application with a false result; other indexes are
      // ignored.
      if (index == 3) {
         CsekkApplication.getInstance().finishWithResult(false);
      }

   }

   /**
    * Stores the EULA flag and rebuilds the menu, so the QR, top-up and pending items change their
    * enabled state.
    */
   public void updateSetting(boolean display) {
      Database db = Database.getInstance();
      SettingsTable settings = db.getSettings();
      settings.setEulaAccepted(display);
      this.rebuildMenu();
   }
}
