/*
 * Singleton page that lists stored settings. Each refresh clears the container, then adds one
 * EditField per known setting whose value in the first settings row is not null, labelled through
 * Strings.byKey. Any soft command returns to the main screen. The container is captured in
 * onContentAttached, so refresh needs the content attached first.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;

import hu.calneno.store.Row;
import hu.calneno.config.SessionProxy;
import hu.calneno.consent2.MainScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class SettingsScreen extends ContentPage {
   private static final LogTag LOG = CheckBase.createTag(SettingsScreen.class, 1110165512);
   private static final SettingsScreen INSTANCE = new SettingsScreen();
   private LinearLayout container;

   public static final SettingsScreen getInstance() {
      return INSTANCE;
   }

   private SettingsScreen() {
      super(121);
      this.setRightCommand(Icons.BUTTON_ICON_BACK, 2);
   }

   @Override
   protected void onContentAttached(LinearLayout content) {
      super.onContentAttached(content);
      this.container = content;
   }

   @Override
   public BaseScreen refresh() {
      // Clearing first keeps repeated refreshes from stacking duplicate fields.
      this.container.removeAllViews();
      // Each pair is the label key followed by the column name; the Mode entry uses the current
      // environment name as its column.
      String[][] settingNames = new String[][]{{"UserID", "userid"}, {"BankID", "bankid"}, {"Password", "password"}, {"Mode", SessionProxy.getInstance().getEnvironment()}, {"DigiAgent", "digiagent"}, {"DigiAgentIssuerId", "digiagent_issuerid"}, {"DigiAgentIssuerName", "digiagent_issuer_name"}, {"MerchantId", "mrid"}, {"AgentNotifyMobileEnabled", "agent_notify_mobile_enabled"}};
      // Needs at least one row in the settings table; only row 0 is read.
      Row row = (Row)((Row)Database.getInstance().getSettings().getRows().elementAt(0));

      for(int n = 0; n < settingNames.length; ++n) {
         String description = settingNames[n][0];
         String fieldName = settingNames[n][1];
         Object value = row.getValue(fieldName);
         if(value != null) {
            this.container.addView(new EditField(Strings.byKey(description), value.toString(), 128, false, false, false, this));
         }
      }

      return super.refresh();
   }

   @Override
   protected void onSoftCommandPressed(int command) {
      // Every soft command, not just back, leads to the main screen.
      super.onSoftCommandPressed(command);
      ScreenManager.getInstance().show(MainScreen.getInstance());
   }
}
