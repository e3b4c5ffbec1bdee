package my.renvivex.tvbstarawards.model;

import java.util.HashMap;

import my.renvivex.tvbstarawards.event.IEventListener;
import my.renvivex.tvbstarawards.response.IResponseListener;

public interface IMainActModel {

    String getTag(); // for listener to identify the id of model


    /**
     * <h1>Start generating list request for main act</h1>
     * @param addr
     * @param respListener
         */
    void startGenerateList(String addr, IResponseListener respListener);

    /**
     * <h1>Start generating secure list request for main act</h1>
     * @param addr
     * @param respListener
         */
    void startSecureGenerateList(String addr, IResponseListener respListener);

    void startPost(String addr, IResponseListener respListener, HashMap<String, String> params);

    void startPostMultiPart(String addr, IResponseListener respListener,Object params);


    /**
     * <h1>Method for activity to register event when there is event triggered.</h1>
     */
    void registerEventListener(IEventListener eventListener);

    /**
     * <h1>Method for activity to unregister event when leaving the activity.</h1>
     */
    void unRegisterEventListener(IEventListener eventListener);
}
