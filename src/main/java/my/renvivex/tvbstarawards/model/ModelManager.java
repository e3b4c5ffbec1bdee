/*
 * Runs requests on one background thread: sendRequest puts a QueueInfo on a bounded queue, the
 * worker polls it, and ProcessRequest hands each item to MainActModel by its type code, so
 * requests run one at a time in arrival order. initialize must run first, since it creates the
 * queue and the model and starts the worker. shutdown only clears MemoryModel, and the worker
 * stops through stopThread.
 */
package my.renvivex.tvbstarawards.model;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import my.renvivex.tvbstarawards.connection.http.QueueInfo;

public class ModelManager implements IModelManager {


    private BlockingQueue<QueueInfo> requestQueue;
    private MainActModel mainActModel;

    /**
     * Queue capacity: once 100 requests are waiting, offer returns false and the new request is
     * not queued.
     */
    private final int MAX_QUEUE_ITEM = 100;
    private final int MAX_THREAD_SLEEP = 30;
    private Thread requestThread = null;
    /**
     * Volatile so that the worker sees the false written by stopThread and leaves its loop.
     */
    private volatile boolean isRunning = false;

    public ModelManager(){

    }

    @Override
    public void initialize() {
        requestQueue = new LinkedBlockingQueue<>(MAX_QUEUE_ITEM);
        mainActModel = new MainActModel(this);
        startThread();
    }


    @Override
    public MemoryModel getMemory() {
        return MemoryModel.getInstance();
    }

    @Override
    public IMainActModel getMainActModel() {
        return mainActModel;
    }




    @Override
    public void shutdown() {
        MemoryModel.getInstance().clearData();
    }

    public void startThread(){
        // The flag keeps repeated calls from starting a second worker.
        if(!isRunning) {
            isRunning = true;
            requestThread = new Thread(OnProcessRequestQueue);
            requestThread.start();
        }
    }

    public void stopThread() {
        isRunning = false;
        // Interrupt wakes the worker from its sleep so join need not wait out the pause;
        // requestThread is null until startThread has run.
        requestThread.interrupt();
        try {
            requestThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void sendRequest(QueueInfo request){
        // -- Offer to the queue request to process -- //
        requestQueue.offer(request);
    }

    // -- Thread run method to check for every request for every MAX_THREAD_SLEEP -- //
    private Runnable OnProcessRequestQueue = new Runnable() {
        @Override
        public void run() {
            while(isRunning) {
                QueueInfo req;
                if(requestQueue != null) {
                    if ((req = requestQueue.poll()) != null) {
                        ProcessRequest(req);
                    } else {
                        try {
                            Thread.sleep(MAX_THREAD_SLEEP);
                        } catch (InterruptedException e) {
                            // An interrupt from stopThread is expected, so the trace is printed
                            // only while the worker is still meant to run.
                            if(isRunning) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

        }
    };
    public int getQueueSize(){
        return requestQueue.size();
    }

    private void ProcessRequest(final QueueInfo request) {
        // 501 goes to a plain list request, 502 to a multipart post, 503 to a form post and 504 to
        // a secure list request; any other code is dropped and its listener never hears back.
        switch(request.getRequestType()) {
            case 501:
                mainActModel.startGenerateList(request.getContent(),request.getListener());
                break;
            case 502:
                mainActModel.startPostMultiPart(request.getContent(), request.getListener(),request.getMultipartParams());
                break;
            case 503:
                mainActModel.startPost(request.getContent(),request.getListener(),request.getParams());
                break;
            case 504:
                mainActModel.startSecureGenerateList(request.getContent(),request.getListener());
                break;
            default:
                break;
        }
    }
}
