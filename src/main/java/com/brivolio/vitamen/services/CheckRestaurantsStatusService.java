/*
 * Background service that, on each start, replaces any previous timer with one that periodically
 * polls restaurant statuses. Every tick collects the ids of all restaurants in the local database,
 * asks the API for their status, updates the shared status list, re-sorts the local restaurants
 * and broadcasts an update action. onDestroy cancels the timer. onBind returns null, so the
 * service can only be started, not bound.
 */
package com.brivolio.vitamen.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brivolio.vitamen.ClientLocalDatabaseMng;
import com.brivolio.vitamen.RestaurantStatusList;
import com.brivolio.vitamen.data.ApiHandler;
import com.brivolio.vitamen.data.RestaurantsApiHandler;

import java.util.Timer;
import java.util.TimerTask;

public class CheckRestaurantsStatusService extends Service {

    private Timer mTimer;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Repeated starts cancel the old schedule first, so only one polling task runs at a time
        // rather than several stacking up.
        if (mTimer != null) {                                                //кидаем таймер, если он не пустой
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();                                                //создаем таймер в любом случае

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread on each tick, fetching the local
                // database instance anew every time.
                ClientLocalDatabaseMng localDatabaseInstance = ClientLocalDatabaseMng.getInstance(CheckRestaurantsStatusService.this, false);

                // With no stored restaurants, no request is made on that tick.
                if (localDatabaseInstance.getRestaurantList().size() > 0) {
                    String idList = "";
                    for (int i = 0; i <localDatabaseInstance.getRestaurantList().size(); i++) {
                        idList += localDatabaseInstance.getRestaurantList().get(i).GetId() + ",";
                    }
                    // Example: ids 4 and 9 build "4,9,", and the trailing comma is cut to give
                    // "4,9".
                    if (!idList.isEmpty()) {
                        idList = idList.substring(0, idList.length() - 1);
                    }

                    RestaurantsApiHandler restaurantsApiHandler = new RestaurantsApiHandler();

                    // For each emitted status, the steps run in this order: update the shared
                    // status list, re-sort the local restaurants, then send the broadcast so
                    // receivers see the new statuses.
                    restaurantsApiHandler.getRestaurantStatus(idList).map(statusJson -> {
                        RestaurantStatusList.getInstance(CheckRestaurantsStatusService.this).updateRestaurantStatusList(statusJson);
                        localDatabaseInstance.sortRestaurants();

                        Intent statusIntent = new Intent();
                        statusIntent.setAction("com.brivolio.vitamen.UPDATE_RESTAURANT_ONLINE_STATUS");
                        sendBroadcast(statusIntent);
                        return true;
                    }).subscribe(result -> {
                        //nothing to do
                    }, error -> {
                        // Errors go to the shared handler with this class and method name as
                        // context, and the timer keeps its schedule.
                        ApiHandler.Companion.getApiHandlerInstance().handleCommonError(CheckRestaurantsStatusService.this, error, "CheckRestaurantsStatusService", "onStartCommand");
                    });
                }
            }
        };

        mTimer.schedule(timerTask, 5 *  60 * 1000, 60 * 1000);    //Первый запуск через 5 минут, затем каждую минуту обновляет статусы ресторанов
        // START_STICKY asks the system to recreate the service after it is killed. That calls
        // onStartCommand again, with a null intent, and re-arms the timer.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer's thread would otherwise keep polling for the stopped service.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
