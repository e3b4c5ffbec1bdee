/*
 * Carries out the main activity's HTTP work: each method builds a new Connection, runs a GET,
 * secure GET, form POST or multipart POST on the calling thread, and hands the resulting
 * ConnResponseData to the given listener. When ModelManager's worker thread makes the call, the
 * listener also runs on that thread.
 */
package my.renvivex.tvbstarawards.model;

import java.util.HashMap;

import my.renvivex.tvbstarawards.connection.http.Connection;
import my.renvivex.tvbstarawards.datastructure.ConnResponseData;
import my.renvivex.tvbstarawards.response.IResponseListener;

public class MainActModel extends Model implements IMainActModel {


    public MainActModel(ModelManager modelManager) {
        super(modelManager);
    }


    @Override
    public void startGenerateList(final String addr, final IResponseListener respListener) {

        // The call blocks until httpRequest returns, and no Connection is shared between requests.
        Connection conn = new Connection();
        respListener.onResponse(conn.httpRequest(addr));
    }

    @Override
    public void startSecureGenerateList(final String addr, final IResponseListener respListener) {
        Connection conn = new Connection();
        respListener.onResponse(conn.httpSecureRequest(addr));
    }

    @Override
    public String getTag() {
        return MainActModel.class.getSimpleName();
    }

    @Override
    public void startPost(String addr, final IResponseListener respListener, HashMap<String, String> params) {

        Connection conn = new Connection();
        respListener.onResponse(conn.httpPost(addr,params));
    }

    @Override
    public void startPostMultiPart(String addr, final IResponseListener respListener, Object params) {
        Connection conn = new Connection();
        respListener.onResponse(conn.httpPostMultipart(addr, params, new Connection.onProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Each progress callback becomes its own ConnResponseData flagged as a progress
                // report, so the same listener gets these updates as well as the final result and
                // has to check the flag to tell them apart.
                ConnResponseData progressData = new ConnResponseData();
                progressData.setmIsProgressReport(true);
                progressData.setProgress(progress);
                respListener.onResponse(progressData);
            }
        }));

    }
}
