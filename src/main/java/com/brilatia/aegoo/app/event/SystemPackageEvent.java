/*
 * Listens for system package install and removal broadcasts and forwards the package name, taken
 * from the intent's data URI, to a handler. The no-argument Receiver sends events to the static
 * PackageEventHandler. The two-argument one sends them to the PackageListener it was given.
 * register must run before any event arrives, and isRegistered turns repeated register or
 * unregister calls into no-ops.
 */
package com.brilatia.aegoo.app.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import app.download.button.PackageEventHandler;

public class SystemPackageEvent
{
  public static String extractPackageName(Intent intent)
  {
    Uri data = intent.getData();
    // For a URI such as package:com.example.app the scheme-specific part is com.example.app. An
    // intent with no data yields null, and that null is passed on to the handler.
    return data != null ? data.getSchemeSpecificPart() : null;
  }

  public static String getPackageName(Intent intent)
  {
    return extractPackageName(intent);
  }

  public static class Receiver extends BroadcastReceiver
  {
    public Context context;
    public SystemPackageEvent.PackageListener listener;
    public boolean isRegistered = false;
    public boolean useDefault = true;

    public Receiver()
    {
    }

    /**
     * Passing a listener turns off the default handler, so onReceive calls this listener instead.
     */
    public Receiver(Context context, SystemPackageEvent.PackageListener listener)
    {
      this.useDefault = false;
      this.context = context;
      this.listener = listener;
    }

    public final void register(int priority)
    {
      if (this.isRegistered)
        return;
      // The package data scheme is required: these broadcasts carry a package: URI, and without it
      // the filter would match none of them.
      IntentFilter filter = new IntentFilter("com.brilatia.aegoo");
      filter.setPriority(priority);
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_REPLACED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      filter.addDataScheme("package");
      this.context.registerReceiver(this, filter);
      this.isRegistered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
      // PACKAGE_REPLACED matches the filter but is handled by neither branch, so it produces no
      // call.
      if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()))
      {
        if (this.useDefault)
          PackageEventHandler.onPackageAdded(context, SystemPackageEvent.getPackageName(intent));
        else
          this.listener.onPackageAdded(context, SystemPackageEvent.getPackageName(intent));
      }
      else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()))
      {
        if (this.useDefault)
          PackageEventHandler.onPackageRemoved(context, SystemPackageEvent.getPackageName(intent));
        else
          this.listener.onPackageRemoved(context, SystemPackageEvent.getPackageName(intent));
      }
    }

    public void registerDefault()
    {
      // 999 and 1000 are the priorities set on the IntentFilter; registerHighPriority uses the one
      // step higher.
      register(999);
    }

    public void registerHighPriority()
    {
      register(1000);
    }

    public void unregister()
    {
      // Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that is
      // not registered.
      if (!this.isRegistered)
        return;
      this.context.unregisterReceiver(this);
      this.isRegistered = false;
    }
  }

  /**
   * Callback used by a Receiver built with a listener. It is called on the thread that delivers
   * the broadcast.
   */
  public static abstract interface PackageListener
  {
    public abstract void onPackageAdded(Context context, String packageName);

    public abstract void onPackageRemoved(Context context, String packageName);
  }
}
