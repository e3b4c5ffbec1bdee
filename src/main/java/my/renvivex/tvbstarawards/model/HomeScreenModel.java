/*
 * Home-screen model that passes the ModelManager to the Model base and takes content requests for
 * a product id.
 */
package my.renvivex.tvbstarawards.model;

import my.renvivex.tvbstarawards.response.IResponseListener;

public class HomeScreenModel extends Model implements IHomeScreenModel{


    public HomeScreenModel(ModelManager modelManager) {
        super(modelManager);
    }

    @Override
    public void getHomeScreenContent(int productId, IResponseListener respListener) {

    }
}
