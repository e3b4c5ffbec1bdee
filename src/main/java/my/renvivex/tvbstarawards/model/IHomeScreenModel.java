/*
 * Contract for asking for home-screen content by product id, with the result handed to a response
 * listener.
 */
package my.renvivex.tvbstarawards.model;

import my.renvivex.tvbstarawards.response.IResponseListener;

public interface IHomeScreenModel{

    void getHomeScreenContent(int productId , IResponseListener respListener);
}
