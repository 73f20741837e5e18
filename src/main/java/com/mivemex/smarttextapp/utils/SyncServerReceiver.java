/*
 * Queues a SyncService job on each broadcast, but only when AppStatus reports the device online;
 * otherwise the broadcast is ignored.
 */
package com.mivemex.smarttextapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncServerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AppStatus.getInstance(context).isOnline()) {
            Intent service = new Intent(context,SyncService.class);
            SyncService.enqueueWork(context, service);
        }

    }

}
