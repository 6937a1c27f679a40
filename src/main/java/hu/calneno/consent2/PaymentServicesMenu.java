/*
 * Singleton menu of payment service toggles. SERVICE_NAMES and the rows from createServiceRows
 * share one index order, and every lookup relies on it. applySelection takes comma-separated lists
 * of available and active names, sets which rows are usable and checked, and rebuilds the list.
 * Picking a usable row flips it and sends an activate or deactivate request, or opens the DIJNET
 * screen for that service. onResult then shows the answer titled with the picked row's label.
 */
package hu.calneno.consent2;

import android.graphics.Bitmap;

import hu.calneno.payment.DijnetScreen;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;

import java.util.ArrayList;

public final class PaymentServicesMenu extends ItemPanel implements CallBack, ResultListener
{
  public final static String DIJNET_SERVICE  = "DIJNET";
  public final static String DIGICSEKK_SERVICE  = "DIGICSEKK";
  public final static String DIGIBILL_SERVICE  = "DIGIBILL";
  public final static String DIGIPARK_SERVICE = "DIGIPARK";
  public final static String DIGIMOBIL_SERVICE = "DIGIMOBIL";
  public final static String DIGIGAME_SERVICE = "DIGIGAME";
  public final static String DIGIBIZT_SERVICE = "DIGIBIZT";

  /**
   * Index i names row i of services, so this order must match createServiceRows.
   */
  private final static String[] SERVICE_NAMES = new String[]
  {
    DIJNET_SERVICE,
    DIGICSEKK_SERVICE,
    DIGIBILL_SERVICE,
    DIGIPARK_SERVICE,
    DIGIMOBIL_SERVICE,
    DIGIGAME_SERVICE,
    DIGIBIZT_SERVICE
  };

  private final static PaymentServicesMenu INSTANCE = new PaymentServicesMenu();
  
  private final CheckRow[] services = createServiceRows();

  public static final PaymentServicesMenu getInstance()
  {
    final PaymentServicesMenu result = INSTANCE;
    return result;
  }
  
  private PaymentServicesMenu()
  {
    super(79);
  }

  private CheckRow[] createServiceRows()
  {
    final CheckRow[] result = 
    {
      new CheckRow(171, false),
      new CheckRow(133, false),
      new CheckRow(134, false),
      new CheckRow(135, false),
      new CheckRow(136, false),
      new CheckRow(138, false),
      new CheckRow(139, false),
    };
    for (int i = 0; i < result.length; ++i)
    {
      result[i].setSelected(true);
    }
    return result;
  }

  public void applySelection(String availableNames, String activeNames)
  {
    clearItems();
    final ArrayList activeTypes = new ArrayList(services.length);

    for (int i = 0; i < services.length; ++i)
    {
      // Every row starts unusable; only names found in availableNames make a row usable again.
      services[i].setSelected(false);
    }
    if (availableNames != null && availableNames.length() > 0)
    {
      final String[] tmp = StringUtils.split(availableNames, ",", true);
      for (int i = 0; i < tmp.length; ++i)
      {
        final int index = indexOfService(tmp[i]);
        if (index > -1)
        {
          services[index].setSelected(true);
          final Integer o = Integer.valueOf(index);
          if (!activeTypes.contains(o))
          {
            activeTypes.add(o);
          } 
        }
      }
    }
    
    for (int i = 0; i < services.length; ++i) // Bekapcsolt szolgáltatások kijelölése.
    {
      services[i].setChecked(false); 
    }
    // Active names set the mark. A name listed only here is still added to the list but stays
    // unusable unless it was also available.
    if (activeNames != null && activeNames.length() > 0)
    {
      final String[] tmp = StringUtils.split(activeNames, ",", true);
      for (int i = 0; i < tmp.length; ++i)
      {
        final int index = indexOfService(tmp[i]);
        if (index > -1)
        {
          services[index].setChecked(true);
          final Integer o = Integer.valueOf(index);
          if (!activeTypes.contains(o))
          {
            activeTypes.add(o);
          } 
        }
      }
    }
    
    // Lista építése a felsorolt szolgáltatásokkal, a DIGIBILL kivételével.
    final int payWithDigibillStrategy = indexOfService(DIGIBILL_SERVICE);
    // Rows are added in index order, not the order the names arrived, and the DIGIBILL row is
    // never listed. For example, available "DIJNET,DIGIPARK" and active "DIGIMOBIL,DIGIBILL" list
    // rows 0, 3 and 4; rows 4 and the hidden 2 are checked, and only 0 and 3 are usable.
    for (int i = 0; i < services.length; ++i)
    {
      if (i != payWithDigibillStrategy)
      {
        if (activeTypes.contains(Integer.valueOf(i)))
        {
          addItem(services[i]);
        }
      }
    }
  }

  private int indexOfService(String serviceName)
  {
    int result = -1;
    for (int i = 0; i < SERVICE_NAMES.length; ++i)
    {
      // Names match by prefix, so "DIGIPARK_2" maps to the DIGIPARK row. The first match in
      // SERVICE_NAMES order wins, and -1 means no match, which callers skip.
      if (serviceName.startsWith(SERVICE_NAMES[i]))
      {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * Szolgáltatás be/ki kapcsolása.
   */
  @Override
  public void onItemSelected(ListItem item)
  {
    final CheckRow n = (CheckRow)item;
    if (n.isSelected()) // szabad
    {
      final int index = indexOfRow(n);
      final String serviceName = SERVICE_NAMES[index];
      final boolean wantEnabled = !n.isChecked(); // Ellenkező állapot kell
      
      // The DIJNET mark is not flipped here; DijnetScreen opens instead and the row keeps its
      // state. The reference comparison matches because SERVICE_NAMES holds these same constants.
      if (serviceName != DIJNET_SERVICE)
      {
        n.setChecked(wantEnabled);
      }

      applyServiceState(serviceName, n.getLabelId(), wantEnabled);
    }
  }
  
  public void setServiceEnabled(final String service, final boolean isEnabled)
  {
    final int index = indexOfService(service);
    if (index > -1)
    {
      // Only changes the mark; no request is sent.
      services[index].setChecked(isEnabled);
    }
  }

  public boolean isServiceEnabled(final String service)
  {
    boolean result = false;
    final int index = indexOfService(service);
    if (index > -1)
    {
      result = services[index].isChecked();
    }
    return result;
  }
  
  private void applyServiceState(String service, int labelId, boolean isEnabled)
  {
    final String mode = isEnabled ? "ACTIVATE" : "DEACTIVATE";

    if (service == DIJNET_SERVICE)
    {
      ScreenManager.getInstance().show(DijnetScreen.getInstance().open(mode));
    }
    else
    {
      // While another request runs, this toggle is undone and logged, and no request is sent.
      if (Font.getInstance().isRunning())
      {
        setServiceEnabled(service, !isEnabled);
        CheckBase.warning(LOG, "setServiceEnabled: " + service + " disabled");
      }
      else
      {
        // The label id is kept so onResult can title the message with it.
        this.pendingResultCode = labelId;
        final String[] content = new String[] 
        {
          service,
          mode
        };
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        Font.getInstance().enqueue(14, content, this);
        if (isEnabled)
        {
          // The main menu is changed right after queuing, before the request's result arrives.
          hu.calneno.payment.MainScreen.getInstance().selectMenuCode(service);
        }
        else
        {
          hu.calneno.payment.MainScreen.getInstance().removeMenuCode(service);
        }
      }

    }
  }
  
  private int pendingResultCode;

  @Override
  public void onResult(int statusCode, Object o)
  {
    // The message text is chosen in this order: the XML StatusMessage, then
    // TransactionError/Description, then a plain String result, then text 51.
    String resultValue = null;

    if (o != null)
    {
      if (o instanceof XmlDocumentParser)
      {
        final XmlDocumentParser tmp = (XmlDocumentParser)o;
        resultValue = XmlDocumentParser.getString(tmp.getRoot(), "StatusMessage");
        if (resultValue == null)
        {
          resultValue = XmlDocumentParser.findValue(tmp.getRoot(), new String[] { "TransactionError", "Description" });
        }
      }
      else if (o instanceof String)
      {
        resultValue = (String)o;
      }
    }
    if (resultValue == null)
    {
      resultValue = Strings.getText(51);
    }

    final int screenCode = pendingResultCode;
    final Bitmap iconCode  = Icons.BUTTON_ICON_OK;
    final int softCommand = 1;
    ScreenManager.getInstance().showMessage(screenCode, resultValue, iconCode, softCommand, null, -1, this);
  }

  @Override
  public void callBack(Object sender, Object data)
  {
    // Dismissing the message goes back to this package's main screen.
    ScreenManager.getInstance().show(MainScreen.getInstance());
  }

  private int indexOfRow(CheckRow n)
  {
    // Returns -1 when the row is not one of services.
    int result = -1;
    for (int i = 0; i < services.length; ++i)
    {
      if (services[i] == n)
      {
        result = i;
        break;
      }
    }
    return result;
  }

  private static final LogTag LOG = CheckBase.createTag(PaymentServicesMenu.class, 1110573520);
}
