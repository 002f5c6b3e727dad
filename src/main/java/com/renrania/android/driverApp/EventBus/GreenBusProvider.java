/*
 * Static wrapper around greenrobot's default EventBus, shared by the whole app. Registration
 * retries once after unregistering. Unregistration failures go to
 * ApplicationClass.handleException, and null posts are dropped.
 */
package com.renrania.android.driverApp.EventBus;

import com.renrania.android.driverApp.ApplicationClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class GreenBusProvider {
    private static final EventBus BUS = EventBus.getDefault();

    public static EventBus getInstance(){
        return BUS;
    }

    public static void register(Object object) {
        try {
            getInstance().register(object);
        }catch (EventBusException e){
            // EventBus throws EventBusException when an object is already registered, so
            // unregistering first lets the retry succeed in that case.
            getInstance().unregister(object);
            getInstance().register(object);
        }

    }

    public static void unregister(Object object) {
        try {
            getInstance().unregister(object);
        }catch (Exception ex)
        {
           ApplicationClass.handleException(ex);
        }
    }

    public static void post(Object object)
    {
       if(object!=null)
       getInstance().post(object);
    }

     public static void cancelEventDelivery(GreenBusEvent object)
    {
        getInstance().cancelEventDelivery(object);
    }

}
