/*
 * Application subclass that, after base setup, writes two access preferences. It restarts by
 * scheduling the login screen and ending the process.
 */
package ag.a24h.iformula;

import ag.a24h.Login2Activity;
import ag.common.tools.GlobalVar;
import ag.common.tools.WinTools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class a24hApplication extends ag.a24h.a24hApplication {

  @Override
  public void onCreate() {
    super.onCreate();

    // The write to true only happens when isSetPrefBoolean returns true for the key.
    if (GlobalVar.GlobalVars().isSetPrefBoolean("ageAccess"))
      GlobalVar.GlobalVars().setPrefBoolean( "ageAccess", true);
    if (GlobalVar.GlobalVars().isSetPrefBoolean("settingsAccess"))
      GlobalVar.GlobalVars().setPrefBoolean( "settingsAccess", true);
  }

  @Override
  public void restart() {

    Intent mStartActivity = new Intent(WinTools.CurrentActivity(), Login2Activity.class);
    int mPendingIntentId = 123456;
    PendingIntent mPendingIntent = PendingIntent.getActivity(WinTools.CurrentActivity(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager mgr = (AlarmManager)WinTools.CurrentActivity().getSystemService(Context.ALARM_SERVICE);
    // The alarm fires 100 ms of wall-clock time later and starts Login2Activity. System.exit then
    // ends the process. FLAG_CANCEL_CURRENT replaces any pending intent left with id 123456.
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
    System.exit(0);

  }
}
